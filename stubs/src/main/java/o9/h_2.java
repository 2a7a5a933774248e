// Stand-in for Play Billing's log records (obfuscated name).
package o9;

import com.android.billingclient.api.a_2;

public final class h_2 {
  private final String text;

  private h_2(String text) {
    this.text = text;
  }

  /** A failure: its reason, the operation and the result. */
  public static h_2 h(int reason, int operation, a_2 result) {
    return new h_2("reason " + reason + ", operation " + operation + ", code " + result.a + ": " + result.b);
  }

  /** An event of this type. */
  public static h_2 i(int type) {
    return new h_2("type " + type);
  }

  @Override
  public String toString() {
    return text;
  }
}
