/*
 * Application subclass that, on process start, stores the application context in a public static
 * field and prints a marker line.
 */
package com.bumptech.glide.app;

import android.app.Application;
import android.content.Context;

    public  class GlideApp extends Application {

       public static Context   mcontext;

        @Override
        public void onCreate() {
            super.onCreate();
           // The application context lives for the whole process, so keeping it in a static field
           // does not tie it to any activity.
           mcontext=getApplicationContext();
            System.out.println("----------------------sssssssssssss-------GlideApp------------");
        }


    }
