// Stand-in for Play Billing's BillingFlowParams (obfuscated name): the SKU details to buy (a) and,
// for an update, the old purchase token (b) and the replacement mode (c).
package t2;

import java.util.ArrayList;

public class c_2 {
  public ArrayList a;
  public String b;
  public int c;

  /** Builder of the flow params. */
  public static class a_2 {
    public ArrayList a;
    public c_3.a_2 b;

    public c_2 a() {
      c_2 params = new c_2();
      params.a = a;
      params.b = b.a;
      params.c = b.d;
      return params;
    }
  }

  /** Subscription update params: old token (a), external transaction id (b), mode (c), (d). */
  public static class c_3 {
    public String a;
    public String b;
    public int c;
    public int d;

    /** Builder of the update params: old token (a), external id (b), (c), mode (d), (e). */
    public static class a_2 {
      public String a;
      public String b;
      public boolean c;
      public int d;
      public int e;
    }
  }
}
