/*
 * Groups HTTP constants as interface fields: version strings, the line terminator, an unset
 * marker, connection states, the default scheme and port, and status codes by class.
 * HttpResponseParser uses CRLF to find the empty line that ends the headers.
 */
package com.fenbefen.http.connection.internal;

/**
 * Contains HTTP protocol constants: versions, line ending, ports and status codes.
 *
 */
public interface HttpConstants {
    /**
     * Keeps the "HTTP/x.y" layout but with dashes for digits, so it equals neither real version
     * string below.
     */
    public static final String HTTP_VERSION_UNKNOWN = "HTTP/-.-";
    public static final String HTTP_VERSION_1_0 = "HTTP/1.0";
    public static final String HTTP_VERSION_1_1 = "HTTP/1.1";

    /**
     * A header line read back equal to exactly this string is the empty line after the headers,
     * where HttpResponseParser stops reading.
     */
    public static final String CRLF = "\r\n";

    /**
     * Same -1 that the body readers compare Content-Length against to mean no length was given.
     */
    public static final int UNSET_VALUE = -1;

    /**
     * Only two states, closed as 0 and open as 1.
     */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    public static final String SCHEME_HTTP = "http";
    public static final int DEFAULT_PORT = 80;
    /**
     * Equal to -1 through UNSET_VALUE, a value no real TCP port can take, so it marks a port not
     * given.
     */
    public static final int UNSET_PORT = UNSET_VALUE;

    /**
     * 1xx Informational
     */
    public static final int STATUS_CONTINUE = 100;
    public static final int STATUS_SWITCHING_PROTOCOLS = 101;

    /**
     * 2xx Success
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_CREATED = 201;
    public static final int STATUS_ACCEPTED = 202;
    public static final int STATUS_NON_AUTHORITATIVE = 203;
    public static final int STATUS_NO_CONTENT = 204;
    public static final int STATUS_RESET_CONTENT = 205;
    public static final int STATUS_PARTIAL_CONTENT = 206;

    /**
     * 3xx Redirection
     */
    public static final int STATUS_MULTIPLE_CHOICES = 300;
    public static final int STATUS_MOVED_PERMANENTLY = 301;
    public static final int STATUS_FOUND = 302;
    public static final int STATUS_SEE_OTHER = 303;
    public static final int STATUS_NOT_MODIFIED = 304;
    public static final int STATUS_USE_PROXY = 305;

    /**
     * 4xx Client error
     */
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_PAYMENT_REQUIRED = 402;
    public static final int STATUS_FORBIDDEN = 403;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_METHOD_NOT_ALLOWED = 405;
    public static final int STATUS_NOT_ACCEPTABLE = 406;
    public static final int STATUS_PROXY_AUTH_REQUIRED = 407;
    public static final int STATUS_REQUEST_TIMEOUT = 408;
    public static final int STATUS_CONFLICT = 409;
    public static final int STATUS_GONE = 410;
    public static final int STATUS_LENGTH_REQUIRED = 411;
    public static final int STATUS_PRECONDITION_FAILED = 412;
    public static final int STATUS_REQUEST_TOO_LARGE = 413;
    public static final int STATUS_URI_TOO_LONG = 414;
    public static final int STATUS_UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * 5xx server error
     */
    public static final int STATUS_INTERNAL_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static final int STATUS_BAD_GATEWAY = 502;
    public static final int STATUS_SERVICE_UNAVAILABLE = 503;
    public static final int STATUS_GATEWAY_TIMEOUT = 504;
    public static final int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;
}
