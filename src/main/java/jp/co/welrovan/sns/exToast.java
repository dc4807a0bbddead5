/*
 * Shows a centered Toast with the given text when run. As a Runnable, it can be handed to another
 * thread's loop, and the two-argument constructor uses Toast.LENGTH_SHORT.
 */
package jp.co.welrovan.sns;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class exToast implements Runnable {
    private Context context;
    private String msg;
    private int time;

    public exToast(Context _context,String _message)
    {
        context = _context;
        msg     = _message;
        time    = Toast.LENGTH_SHORT;
    }

    public exToast(Context _context,String _message,int _time)
    {
        context = _context;
        msg     = _message;
        time    = _time;
    }
    @Override
    public void run() {
        final Toast toast = Toast.makeText(context, msg, time);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
