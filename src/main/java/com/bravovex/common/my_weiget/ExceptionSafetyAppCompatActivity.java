/*
 * Base activity that sends each lifecycle callback and onActivityResult to an abstract hook
 * prefixed with my, wrapping that hook in a try/catch. When MyWidgetConfig.OPEN_TRY is true, a
 * caught exception is logged with a warning and printed, and the lifecycle goes on. Otherwise it
 * is rethrown unchanged. Subclasses put their logic in the hooks instead of overriding the
 * framework callbacks.
 */
package com.bravovex.common.my_weiget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bravovex.common.util.MIUIUtils;

public abstract class ExceptionSafetyAppCompatActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs outside the try, so its failures are never caught here.
        super.onCreate(savedInstanceState);

        // This if/else amounts to passing the isMIUI result as barText's flag, and it runs on the
        // window before myOnCreate.
        if (MIUIUtils.isMIUI()) {
            MIUIUtils.barText(this.getWindow(), true);
        } else {
            MIUIUtils.barText(this.getWindow(), false);
        }

        try {
            myOnCreate(savedInstanceState);
        } catch (Exception e) {
            // OPEN_TRY is false in MyWidgetConfig, so by default the rethrow branch is taken.
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                // This compiles without a throws clause because the try body declares no checked
                // exceptions, so only unchecked ones can reach here; Errors are not caught at all.
                throw e;
            }

        }
    }

    /**
     * Every hook is abstract, so each subclass must implement all of them, even as empty bodies.
     */
    protected abstract void myOnCreate(@Nullable Bundle savedInstanceState);


    @Override
    protected void onPause() {
        super.onPause();
        try {
            myOnPause();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }


    protected abstract void myOnPause();


    @Override
    protected void onResume() {
        // 注意 请把super 写在上面
        try {
            // Unlike onCreate, onPause, onStop and onDestroy, the super call sits inside the try,
            // so an exception from the framework's onResume is also caught and myOnResume is then
            // skipped.
            super.onResume();
            myOnResume();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }


    protected abstract void myOnResume();


    @Override
    protected void onStart() {
        try {

            // As in onResume, super is guarded too, and a failure in it skips myOnStart.
            super.onStart();
            myOnStart();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }


    protected abstract void myOnStart();


    @Override
    protected void onStop() {
        // The framework stop finishes before the hook runs, so a hook failure cannot prevent it.
        super.onStop();
        try {
            myOnStop();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }


    protected abstract void myOnStop();



    @Override
    protected void onDestroy() {
        // super runs first, so myOnDestroy sees an activity the framework has already torn down.
        super.onDestroy();

        try {
            myOnDestroy();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }


    protected abstract void myOnDestroy();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // All three arguments reach the hook unchanged, after super has handled the result.
            myOnActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyAppCompatActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }

    protected abstract void myOnActivityResult(int requestCode, int resultCode, Intent data);


}
