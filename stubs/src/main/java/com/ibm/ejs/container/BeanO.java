// Stand-in for the application server's bean instance holder (the server is not served).
package com.ibm.ejs.container;

public class BeanO {
}
