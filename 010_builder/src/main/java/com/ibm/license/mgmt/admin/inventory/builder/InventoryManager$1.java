package com.ibm.license.mgmt.admin.inventory.builder;
