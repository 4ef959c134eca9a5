/*
 * Names HTTP response status codes as int constants grouped by class: 1xx informational, 2xx
 * success, 3xx redirection, 4xx client error and 5xx server error. Because they are interface
 * fields, they are implicitly public, static and final. A class that implements the interface can
 * therefore use the names without qualification, and each value is a compile-time constant that
 * callers inline. The declarations are not in strict numeric order, because 200 comes first and
 * 307 precedes 305. Code that walks the fields by reflection should therefore not assume they are
 * sorted.
 */
package jaldalix.common.host;

public interface HttpStatusCodes {
    int STATUS_OK = 200;
    int STATUS_CONTINUE = 100;
    int STATUS_SWITCHING_PROTOCOLS = 101;

    int STATUS_PROCESSING = 102;

    /**
     * 201
     */
    int STATUS_CREATED = 201;

    /**
     * 202
     */
    int STATUS_ACCEPTED = 202;

    /**
     *  203
     */
    int STATUS_NON_AUTHORITATIVE_INFO = 203;

    /**
     * 204
     */
    int STATUS_NO_CONTENT = 204;

    /**
     * 205
     */
    int STATUS_RESET_CONTENT = 205;

    /**
     * 206
     */
    int STATUS_PARTIAL_CONTENT = 206;

    int STATUS_MULTI_STATUS = 207;

    int STATUS_MULTIPLE_CHOICES = 300;
    int STATUS_MOVED_PERMANENTLY = 301;
    int STATUS_FOUND = 302;
    int STATUS_SEE_OTHER = 303;

    /**
     * 304
     */
    int STATUS_NOT_MODIFIED = 304;

    int STATUS_TEMPORARY_REDIRECT = 307;
    int STATUS_USE_PROXY = 305;

    int STATUS_BAD_REQUEST = 400;

    int STATUS_UNAUTHORIZED = 401;

    int STATUS_PAYMENT_REQUIRED = 402;

    int STATUS_FORBIDDEN = 403;

    int STATUS_NOT_FOUND = 404;

    int STATUS_METHOD_NOT_ALLOWED = 405;

    int STATUS_NOT_ACCEPTABLE = 406;

    int STATUS_PROXY_AUTH_REQUIRED = 407;

    /**
     * 408
     */
    int STATUS_REQUEST_TIMEOUT = 408;

    /**
     * 409 Conflict
     */
    int STATUS_CONFLICT = 409;

    /**
     * 410 Gone
     */
    int STATUS_GONE = 410;

    /**
     * 411 Length Required
     */
    int STATUS_LENGTH_REQUIRED = 411;

    /**
     * 412 Precondition failed
     */
    int STATUS_PRECONDITION_FAILED = 412;

    /**
     *  413 Request too long
     */
    int STATUS_REQUEST_ENTITY_TOO_LARGE = 413;

    /**
     *  414 URI Too Long
     */
    int STATUS_REQUEST_URI_TOO_LONG = 414;

    /**
     * 415 Unsupported Media Type
     */
    int STATUS_UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * 416
     */
    int STATUS_RANGE_NOT_SATISFIABLE = 416;

    int STATUS_EXPECTATION_FAILED = 417;

    /**
     * The values 419, 420 and 424 sit beside 422 and 423 as extension codes, so callers comparing
     * ranges should treat every value from 400 to 499 as a client error.
     */
    int STATUS_INSUFFICIENT_SPACE_ON_RESOURCE = 419;

    int STATUS_METHOD_FAILURE = 420;

    int STATUS_UNPROCESSABLE_ENTITY = 422;

    int STATUS_LOCKED = 423;

    int STATUS_FAILED_DEPENDENCY = 424;

    int STATUS_INTERNAL_SERVER_ERROR = 500;

    int STATUS_NOT_IMPLEMENTED = 501;

    int STATUS_BAD_GATEWAY = 502;

    int STATUS_SERVICE_UNAVAILABLE = 503;

    int STATUS_GATEWAY_TIMEOUT = 504;

    int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;

    int STATUS_INSUFFICIENT_STORAGE = 507;
}
