package com.midator.ZombieJump;

/**
 * AndroidManifest.xml に設定されているカスタムPermission一覧.
 *
 */
public final class Manifest {
	/** Permissionリソースクラス */
	public static final class permission {
		/** GCMデータ受信に必要なパーミッション. <br>
		 * #{packageName}.permission.C2D_MESSAGE */
		public static final String C2D_MESSAGE = "com.midator.ZombieJump.permission.C2D_MESSAGE";
	}
}
