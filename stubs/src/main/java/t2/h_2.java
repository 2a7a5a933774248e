// Stand-in for Play Billing's SkuDetailsParams (obfuscated name): product type (a) and ids (b).
package t2;

import java.util.ArrayList;

public class h_2 {
  public String a;
  public ArrayList b;
}
