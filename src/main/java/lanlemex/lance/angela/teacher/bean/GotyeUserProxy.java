/*
 * Wraps a GotyeUser so that equality and hashing depend only on the user name, which lets a proxy
 * compare equal to another proxy or to a bare GotyeUser with the same name.
 */
package lanlemex.lance.angela.teacher.bean;

import com.gotye.api.GotyeUser;

/**
 * 对GotyeUser的代理类
 */
public class GotyeUserProxy {
	public GotyeUser gotyeUser;
	public String firstChar;

	public GotyeUserProxy(GotyeUser gotyeUser) {
		this.gotyeUser = gotyeUser;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof GotyeUserProxy) {
			// Unwrapping first lets the single name comparison below handle both a proxy and a
			// plain GotyeUser.
			o = ((GotyeUserProxy) o).gotyeUser;
		}
		if (o != null && o instanceof GotyeUser) {
			GotyeUser user = (GotyeUser) o;
			result = user.getName().equals(gotyeUser.getName());
		}
		return result;
	}

	@Override
	public int hashCode() {
		return gotyeUser.getName().hashCode();
	}

}
