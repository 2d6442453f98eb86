package tv.athena.util.permissions.helper

import android.os.Build
import java.util.Locale

/**
 * Which vendor system (ROM) the device runs, told by its manufacturer; the settings pages for
 * permissions differ between them.
 */
object RomInfo {

    private const val HUAWEI = "EMUI"
    private const val MIUI = "MIUI"
    private const val COLOR = "COLOROS"
    private const val VIVO = "FUNTOUCH"
    private const val MEIZU = "FLYME"

    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    /** One of the get…RomName() values, or the manufacturer for any other ROM. */
    @JvmStatic
    fun getRomName(): String = when (getManufacturer().lowercase(Locale.ROOT)) {
        "huawei", "honor" -> HUAWEI
        "xiaomi" -> MIUI
        "oppo" -> COLOR
        "vivo" -> VIVO
        "meizu" -> MEIZU
        else -> getManufacturer()
    }

    @JvmStatic
    fun getHuaweiRomName(): String = HUAWEI

    @JvmStatic
    fun getMiuiRomName(): String = MIUI

    @JvmStatic
    fun getColorRomName(): String = COLOR

    @JvmStatic
    fun getVivoRomName(): String = VIVO

    @JvmStatic
    fun getMeizuRomName(): String = MEIZU

    /** The system property that holds the MIUI version, e.g. "V10". */
    @JvmStatic
    fun getMiuiVersionProperty(): String = "ro.miui.ui.version.name"
}
