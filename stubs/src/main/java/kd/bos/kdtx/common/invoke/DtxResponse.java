// Stand-in for the platform's distributed-transaction response.
package kd.bos.kdtx.common.invoke;

public class DtxResponse {
}
