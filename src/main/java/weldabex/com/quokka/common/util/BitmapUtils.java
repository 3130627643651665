package weldabex.com.quokka.common.util;

import com.weldabex.common.util.BitmapUtil;

/**
 * The bitmap helpers of {@link BitmapUtil}, under the name some screens use.
 */
public class BitmapUtils extends BitmapUtil {
}
