/*
 * Lists the logged-in user's IM friends. Once the host activity exists, the fragment registers its
 * delegate with api and runs AsyncFriendTask with the account from the login config. When
 * onGetFriendList arrives, the new list replaces friends and refresh rebuilds the adapter. The
 * delegate is removed in onDestroy.
 */
package lanlemex.lance.angela.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeUser;

import java.util.ArrayList;
import java.util.List;

import lanlemex.lance.angela.teacher.AsyncFriendTask;
import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.bean.GotyeUserProxy;
import lanlemex.lance.angela.teacher.utils.StringUtil;

/**
 * 联系人：同步关系后列出IM好友
 */
public class ContactsFragment extends BaseFragment {
	private ListView lv_contacts;
	/**
	 * Starts empty so refresh works before any friend list arrives.
	 */
	private List<GotyeUser> friends = new ArrayList<GotyeUser>();

	private GotyeDelegate delegate = new GotyeDelegate() {
		@Override
		public void onGetFriendList(int code, List<GotyeUser> list) {
			friends = list;
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts, container, false);
		lv_contacts = (ListView) view.findViewById(R.id.lv_contacts);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered before the task starts, so a reply produced by that task finds the listener.
		api.addListener(delegate);
		// The host must be a BaseActivity; any other host throws ClassCastException here.
		String account = ((BaseActivity) getActivity()).getLoginConfig().getGotye_account();
		new AsyncFriendTask(this).execute(account);
	}

	@Override
	public void onDestroy() {
		api.removeListener(delegate);
		super.onDestroy();
	}

	/**
	 * 刷新好友列表
	 */
	public void refresh() {
		List<GotyeUserProxy> rows = new ArrayList<GotyeUserProxy>();
		for (GotyeUser user : friends) {
			rows.add(new GotyeUserProxy(user));
		}
		lv_contacts.setAdapter(new ArrayAdapter<GotyeUserProxy>(getActivity(),
				android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				GotyeUser user = getItem(position).gotyeUser;
				// A null or empty nickname falls back to the account name: a user named "t_zhao"
				// with no nickname shows "t_zhao".
				view.setText(StringUtil.empty(user.getNickname()) ? user.getName() : user
						.getNickname());
				return view;
			}
		});
	}
}
