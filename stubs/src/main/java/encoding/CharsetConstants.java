// Stand-in for the library constant of the default charset.
package encoding;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetConstants {
  public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
