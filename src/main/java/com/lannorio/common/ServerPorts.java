/*
 * Lists the five server ports that requests are spread across.
 */
package com.lannorio.common;

public class ServerPorts {
    public static final int[] ports = new int[]{24111, 24112, 24113, 24114, 24115};
}
