/*
 * Fragment base class that gives every subclass the shared GotyeAPI instance.
 */
package lanlemex.lance.angela.teacher.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.gotye.api.GotyeAPI;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	public GotyeAPI api = GotyeAPI.getInstance();

}
