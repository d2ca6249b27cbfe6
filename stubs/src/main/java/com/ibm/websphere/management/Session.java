// Stand-in for the application server's configuration session: a plain handle.
package com.ibm.websphere.management;

public class Session {
}
