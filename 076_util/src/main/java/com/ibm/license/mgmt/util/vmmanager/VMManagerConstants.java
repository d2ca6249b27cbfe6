/*
 * Pairs each VM manager kind and each communication interface with the fixed number it is stored
 * and exchanged as, and turns a manager number back into its constant.
 */
package com.ibm.license.mgmt.util.vmmanager;

/**
 * Kinds of VM managers and the ways to talk to them. The numbers are the values stored in the
 * database and sent by the console: VM manager type 0 WCA (VMware vCenter), 1 Microsoft Hyper-V,
 * 2 VMware vSphere (ESX), 3 KVM RHEV-M; communication interface 0 NTLM, 1 PowerShell.
 */
public interface VMManagerConstants {

	public static enum VMManagerType {
		WCA(0),
		MICROSOFT_HYPER_V(1),
		VMWARE_V_SPHERE(2),
		KVM_RHEV_M(3);

		private final int num;

		private VMManagerType(int num) {
			this.num = num;
		}

		public int getNum() {
			return num;
		}

		/**
		 * @throws IllegalArgumentException when no type has this number
		 */
		public static VMManagerType findByNum(int num) {
			// Linear scan over the four constants, so a number with no constant, such as 4 or -1,
			// reaches the exception instead of returning null.
			for (VMManagerType type : values()) {
				if (type.num == num) {
					return type;
				}
			}
			throw new IllegalArgumentException(String.format(
					"Unable to find enumeration for value %d", num));
		}
	}

	public static enum VMManagerCommunicationInterface {
		NTLM((short) 0),
		POWERSHELL((short) 1);

		/**
		 * Held as a short, unlike the int number of the manager type, so callers comparing the two
		 * kinds must widen it.
		 */
		private final short num;

		private VMManagerCommunicationInterface(short num) {
			this.num = num;
		}

		public short getNum() {
			return num;
		}
	}
}
