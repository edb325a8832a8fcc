// Stand-in for OkHttp's HTTP/2 error codes, which no served package offers in this form: only the
// code that TimeoutTask sends.
package http2;

public enum ErrorCode {
    CANCEL
}
