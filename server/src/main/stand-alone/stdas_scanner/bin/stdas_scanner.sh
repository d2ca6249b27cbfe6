#!/bin/sh
# Stand-in for the vendor's stand-alone scanner script. The scanner itself (its native tools and
# the inventory scanner) is outside code and not in this package: this script makes no scan. The
# server fills in the values below when it writes the package.
TLM_PRODUCT_NAME=$(TLM_PRODUCT_NAME)
TLM_PRODUCT_VERSION=$(TLM_PRODUCT_VERSION)
TLM_FULL_HW=$(TLM_FULL_HW)
echo "$TLM_PRODUCT_NAME $TLM_PRODUCT_VERSION stand-alone scanner (stand-in): no scanner in this package, no scan made" >&2
exit 1
