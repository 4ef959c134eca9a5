/*
 * Defines the ticket error codes and maps some of them to short message names, which getMessage
 * returns.
 */
package jaldalix.optional.aweme

object TicketErrorCode {
    // 成功
    const val CODE_SUCCESS = 0

    const val CODE_NOT_SET_TICKET_DELEGATE = -2001

    const val CODE_GET_OPEN_ID_FAIL = -2002

    const val CODE_NOT_SET_CLIENT_KEY = -2003

    const val CODE_TICKET_PARAM_ERROR = -2004

    const val CODE_TICKET_CLIENT_CODE_ERROR = -2005

    const val CODE_TICKET_ACCESS_CODE_ERROR = -2006

    const val CODE_TICKET_OTHER_ERR = -9999

    const val CODE_OSDK_NOT_INIT = -200001

    /**
     * CODE_41001, CODE_41102 and CODE_10007 have no entry in MESSAGES, so getMessage returns an
     * empty string for them.
     */
    const val CODE_41001 = 41001

    const val CODE_41102 = 41102

    const val CODE_10007 = 10007

    private val MESSAGES: Map<Int, String> = mapOf(
        CODE_SUCCESS to "SUCCESS",
        CODE_OSDK_NOT_INIT to "OSDK_NOT_INIT",
        CODE_NOT_SET_TICKET_DELEGATE to "NOT_SET_TICKET_DELEGATE",
        CODE_GET_OPEN_ID_FAIL to "GET_OPEN_ID_FAIL",
        CODE_NOT_SET_CLIENT_KEY to "NOT_SET_CLIENT_KEY",
        CODE_TICKET_PARAM_ERROR to "TICKET_PARAM_ERROR",
        CODE_TICKET_CLIENT_CODE_ERROR to "TICKET_CLIENT_CODE_ERROR",
        CODE_TICKET_ACCESS_CODE_ERROR to "TICKET_ACCESS_CODE_ERROR",
        CODE_TICKET_OTHER_ERR to "TICKET_OTHER_ERR"
    )

    /**
     * Any code that is missing from MESSAGES, including unknown ones, yields an empty string
     * rather than null.
     */
    fun getMessage(code: Int): String {
        return MESSAGES[code] ?: ""
    }
}
