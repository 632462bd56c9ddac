/*
 * Follows the same try/catch pattern as ExceptionSafetyAppCompatActivity but on a FragmentActivity
 * base, without the MIUIUtils call. Each lifecycle callback and onActivityResult calls super and
 * then an abstract hook prefixed with my. A failure in the hook is logged and skipped when
 * MyWidgetConfig.OPEN_TRY is true, and rethrown otherwise.
 */
package com.bravovex.common.my_weiget;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public abstract class ExceptionSafetyFragmentActivity extends FragmentActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Called outside the try, so a failure in the framework's onCreate always propagates.
        super.onCreate(savedInstanceState);

        try {
            myOnCreate(savedInstanceState);
        } catch (Exception e) {
            // OPEN_TRY is false in MyWidgetConfig, so this branch is not taken by default and the
            // exception is rethrown.
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyFragmentActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                // Only unchecked exceptions can arrive here, since the hook declares no checked
                // ones; Errors pass through uncaught.
                throw e;
            }

        }
    }

    protected abstract void myOnCreate(@Nullable Bundle savedInstanceState);


    @Override
    protected void onDestroy() {
        // Framework teardown completes before myOnDestroy, so the hook cannot stop it.
        super.onDestroy();

        try {
            myOnDestroy();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyFragmentActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }

    protected abstract void myOnDestroy();


    @Override
    protected void onPause() {
        // The hook runs after the framework pause, and the same order applies in onStop.
        super.onPause();
        try {
            myOnPause();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyFragmentActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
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
            // super sits inside the try here and in onStart, so framework failures there are
            // caught as well, and the hook is skipped.
            super.onResume();
            myOnResume();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyFragmentActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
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
            // If super.onStart throws while OPEN_TRY is true, myOnStart never runs for this start.
            super.onStart();
            myOnStart();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyFragmentActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }

    protected abstract void myOnStart();


    @Override
    protected void onStop() {
        super.onStop();
        try {
            myOnStop();
        } catch (Exception e) {
            if (MyWidgetConfig.OPEN_TRY) {
                Log.e("ExceptionSafetyFragmentActivity", "---------Warning-----已打开Excpeiton安全功能-----Warning-----\n 有可能会隐藏未知错误,请注意检查日志.");
                e.printStackTrace();
            } else {
                throw e;
            }

        }
    }

    protected abstract void myOnStop();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super handles the result first, then the hook receives the same request code, result
        // code and data.
        super.onActivityResult(requestCode, resultCode, data);
        try {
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

    /**
     * Subclasses must implement this even if they never start activities for a result.
     */
    protected abstract void myOnActivityResult(int requestCode, int resultCode, Intent data);


}
