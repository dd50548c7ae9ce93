/*
 * Shows a dialog with two buttons that each close it and start a different screen from the host
 * activity: CaptureActivity or CowaSelectStudents. Both pass the constructor's type under the
 * extra key "cowatype" and use request code 1, so the host activity's onActivityResult receives
 * the answer. The constructor inflates the layout, puts it in the dialog and wires the buttons, so
 * the selector is ready to show once built. IsShown, Show and dismiss only delegate to the dialog.
 */
package lanlemex.lance.angela.teacher.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.CaptureActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.cowa.CowaSelectStudents;

public class CowaMethodSelector {

    /**
     * Inflated menu layout; InitButtons looks the buttons up in it, so it must exist before that
     * call.
     */
    View _view;
    private AlertDialog dialog;
    int m_type;
    BaseActivity m_activity;

    public CowaMethodSelector(BaseActivity mcontext, int type) {
        m_activity = mcontext;

        m_type = type;
        // Inflated with no parent because the dialog, not a view group, hosts it.
        _view = LayoutInflater.from(mcontext).inflate(R.layout.menu_cowamethod, null);

        dialog = new AlertDialog.Builder(mcontext).create();
        dialog.setView(_view);

        // Must run after inflation, since both button lookups search the inflated layout.
        InitButtons();
    }

    Button btn_cowamethod_qrcode;
    Button btn_cowamethod_select;
    private void InitButtons()
    {
        btn_cowamethod_qrcode = (Button)_view.findViewById(R.id.btn_cowamethod_qrcode);
        btn_cowamethod_qrcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The dialog is closed before the next screen starts, so it is not left showing
                // when the user returns.
                dialog.cancel();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("cowatype",m_type);
                intent.setClass(m_activity,CaptureActivity.class);
                intent.putExtras(bundle);
                // Both buttons use request code 1, so the host cannot tell from the code alone
                // which screen answered.
                m_activity.startActivityForResult(intent, 1);
            }
        });

        btn_cowamethod_select = (Button)_view.findViewById(R.id.btn_cowamethod_select);
        btn_cowamethod_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("cowatype",m_type);
                intent.setClass(m_activity,CowaSelectStudents.class);
                intent.putExtras(bundle);
                m_activity.startActivityForResult(intent,1);
            }
        });
    }

    public boolean IsShown(){
        return dialog.isShowing();
    }

    /**
     * The view argument is ignored; it only matches a click-handler signature.
     */
    public void Show(View v){
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
