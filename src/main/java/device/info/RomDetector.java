/*
 * Interface with a default detector that tests Build.BRAND lowercased in the English locale; a
 * null brand counts as allowed.
 */
package device.info;

import android.os.Build;

import java.util.Locale;

public interface RomDetector
{
    class DefaultRomDetector implements RomDetector
    {
        public boolean isBrandAllowed()
        {
            String brand = Build.BRAND;
            return !(brand == null ? false : brand.toLowerCase(Locale.ENGLISH).contains(""));
        }
    }
}
