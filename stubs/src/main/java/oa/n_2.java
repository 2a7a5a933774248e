// Stand-in for a shared settings object of the billing library (obfuscated name); e is a flag that
// PurchaseActivity raises when it starts.
package oa;

public final class n_2 {
  private static final n_2 INSTANCE = new n_2();
  public boolean e;

  public static n_2 a() {
    return INSTANCE;
  }
}
