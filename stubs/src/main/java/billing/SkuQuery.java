// Stand-in for the SKU details params under the names LauncherActivity uses (t2.h_2).
package billing;

import java.util.ArrayList;

public class SkuQuery extends t2.h_2 {
  public String getSkuType() {
    return a;
  }

  public void setSkuType(String type) {
    a = type;
  }

  public ArrayList<?> getSkuList() {
    return b;
  }

  public void setSkuList(ArrayList<?> list) {
    b = list;
  }
}
