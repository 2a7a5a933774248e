// Stand-in for the analytics sessions settings: whether sessions are collected.
package sessions;

public final class SessionSettings {
  private static final SessionSettings INSTANCE = new SessionSettings();
  public volatile boolean enabled;

  public static SessionSettings getInstance() {
    return INSTANCE;
  }
}
