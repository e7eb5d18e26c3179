// Stand-in for the platform's distributed-transaction parameter map.
package kd.bos.kdtx.common;

import java.util.HashMap;

public class CommonParam extends HashMap<String, Object> {
}
