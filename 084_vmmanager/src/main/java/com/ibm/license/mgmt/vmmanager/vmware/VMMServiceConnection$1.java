package com.ibm.license.mgmt.vmmanager.vmware;
