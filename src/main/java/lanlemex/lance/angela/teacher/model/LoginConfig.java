/*
 * Holds login and connection settings as plain fields with getters and setters. It does no
 * validation or storage itself, so readers get exactly what a caller set. isOnline has no setter,
 * so on a new object it reads false.
 */
package lanlemex.lance.angela.teacher.model;

/**
 * 登录配置
 */
public class LoginConfig {
	private String xmppHost;
	/**
	 * Zero until it is set; no range check is made.
	 */
	private int xmppPort;
	private String xmppServiceName;
	private String username;
	/**
	 * Kept as given, as plain text in memory.
	 */
	private String password;
	private String sysid;
	/**
	 * The IM account that ContactsFragment passes to AsyncFriendTask for the friend sync.
	 */
	private String gotye_account;
	/**
	 * Every boolean flag defaults to false on a new object.
	 */
	private boolean isAutoLogin;
	private boolean isNovisible;
	private boolean isRemember;
	private boolean isFirstStart;
	private boolean isOnline;

	public String getXmppHost() {
		return xmppHost;
	}

	public void setXmppHost(String xmppHost) {
		this.xmppHost = xmppHost;
	}

	public int getXmppPort() {
		return xmppPort;
	}

	public void setXmppPort(int xmppPort) {
		this.xmppPort = xmppPort;
	}

	public String getXmppServiceName() {
		return xmppServiceName;
	}

	public void setXmppServiceName(String xmppServiceName) {
		this.xmppServiceName = xmppServiceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getGotye_account() {
		return gotye_account;
	}

	public void setGotye_account(String gotye_account) {
		this.gotye_account = gotye_account;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public boolean isNovisible() {
		return isNovisible;
	}

	public void setNovisible(boolean isNovisible) {
		this.isNovisible = isNovisible;
	}

	public boolean isRemember() {
		return isRemember;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

	public boolean isFirstStart() {
		return isFirstStart;
	}

	public void setFirstStart(boolean isFirstStart) {
		this.isFirstStart = isFirstStart;
	}

	public boolean isOnline() {
		return isOnline;
	}
}
