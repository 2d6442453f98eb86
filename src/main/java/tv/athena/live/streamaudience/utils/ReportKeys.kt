/*
 * Holds string constants used as report keys, each ending in "==". The first groups share an
 * "all==" prefix, followed by a group segment (pl, ln, si, pt) and a short name. The later keys
 * are single short names with no prefix.
 */
package tv.athena.live.streamaudience.utils

object ReportKeys {

        const val PL_LP_KEY = "all==pl==lp=="
        const val PL_MP_KEY = "all==pl==mp=="
        const val PL_CDN_KEY = "all==pl==cdn=="
        const val PL_TD_KEY = "all==pl==td=="

        const val LN_RP_KEY = "all==ln==rp=="
        const val LN_SM_KEY = "all==ln==sm=="

        const val SI_AD_KEY = "all==si==ad=="
        const val SI_MT_KEY = "all==si==mt=="

        const val PT_QRY_KEY = "all==pt==qry=="
        const val PT_UP_KEY = "all==pt==up=="

        const val PT_BC_KEY = "all==pt==bc=="
        const val PT_BL_KEY = "all==pt==bl=="
        const val PT_CH_KEY = "all==pt==ch=="
        const val PT_QL_KEY = "all==pt==ql=="

        const val SQ_KEY = "sq=="
        const val PC_KEY = "pc=="
        const val URL_KEY = "url=="
        const val IG_KEY = "ig=="
        const val SC_KEY = "sc=="
        const val CKS_KEY = "cks=="
        const val CSH_KEY = "csh=="
        const val AUM_KEY = "aum=="

        const val AP_KEY = "ap=="
}
