/*
 * Holds Android permission name strings as vals on a singleton, grouped by the platform permission
 * group noted above each block. The nested PermissionGroup object bundles those same vals into one
 * array per group. Because the arrays reference the outer vals, changing a string here changes
 * both the single value and its group. A group array can be spread with * into the vararg String
 * parameters of PermissionManager.
 */
package tv.athena.util.permissions

/**
 * The authority set.
 */
object Permission {
    /**
     * android.permission-group.CALENDAR
     */
    val readCalendar = "android.permission.READ_CALENDAR"
    val writeCalendar = "android.permission.WRITE_CALENDAR"

    /**
     * android.permission-group.CAMERA
     */
    val camera = "android.permission.CAMERA"
    /**
     * android.permission-group.CONTACTS
     */
    val readContacts = "android.permission.READ_CONTACTS"
    val writeContacts = "android.permission.WRITE_CONTACTS"
    val accounts = "android.permission.GET_ACCOUNTS"
    /**
     * android.permission-group.LOCATION
     */
    val fineLocation = "android.permission.ACCESS_FINE_LOCATION"
    val coarseLocation = "android.permission.ACCESS_COARSE_LOCATION"
    /**
     * android.permission-group.MICROPHONE
     */
    val recordAudio = "android.permission.RECORD_AUDIO"
    /* android.permission-group.PHONE */
    val readPhoneState = "android.permission.READ_PHONE_STATE"
    val callPhone = "android.permission.CALL_PHONE"
    val readCallLog = "android.permission.READ_CALL_LOG"
    val writeCallLog = "android.permission.WRITE_CALL_LOG"
    /**
     * This is the only entry whose value does not start with the android.permission prefix. It is
     * still placed in the phone group below.
     */
    val addVoicemail = "com.android.voicemail.permission.ADD_VOICEMAIL"
    val useSip = "android.permission.USE_SIP"
    val processOutgoingCalls = "android.permission.PROCESS_OUTGOING_CALLS"
    /**
     * android.permission-group.SENSORS
     */
    val bodySensors = "android.permission.BODY_SENSORS"
    /**
     * android.permission-group.SMS
     */
    val sendSms = "android.permission.SEND_SMS"
    val receiveSms = "android.permission.RECEIVE_SMS"
    val readSms = "android.permission.READ_SMS"
    val receiveWapPush = "android.permission.RECEIVE_WAP_PUSH"
    val receiveMms = "android.permission.RECEIVE_MMS"
    /**
     * android.permission-group.STORAGE
     */
    val readExternalStorage = "android.permission.READ_EXTERNAL_STORAGE"
    val writeExternalStorage = "android.permission.WRITE_EXTERNAL_STORAGE"

    /**
     * Each array is built once, when PermissionGroup is first accessed, and keeps the argument
     * order given to arrayOf. One-entry groups such as cameraGroup are still arrays so they can be
     * spread into vararg calls the same way.
     */
    object PermissionGroup {
        val calendar = arrayOf(readCalendar, writeCalendar)
        val cameraGroup = arrayOf(camera)
        val contacts = arrayOf(readContacts, writeContacts, accounts)
        val location = arrayOf(fineLocation, coarseLocation)
        val microphone = arrayOf(recordAudio)
        val phone = arrayOf(readPhoneState, callPhone, readCallLog, writeCallLog,
                addVoicemail, useSip, processOutgoingCalls)
        val sensors = arrayOf(bodySensors)
        val sms = arrayOf(sendSms, receiveSms, readSms, receiveWapPush,
                receiveMms)
        val storage = arrayOf(readExternalStorage, writeExternalStorage)
    }
}
