package com.bridarix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.Welcome_Activity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test; run it with the README's start command): starts the backend
 * stand-in, launches Welcome_Activity as the phone does, the user granting each permission it
 * asks for, lets the splash hand over to MainActivity, then prints what the screen shows and
 * saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's part: its storage folders (BackendTest gives it its device id).
        new File("/sdcard/myImage").mkdirs();
        new File("/sdcard/DCIM/Camera").mkdirs();

        Welcome_Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
        ShadowActivity splash = shadowOf(welcome);
        ShadowActivity.PermissionsRequest asked, answered = null;
        while ((asked = splash.getLastRequestedPermission()) != null && asked != answered) {
            answered = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            answer(welcome, asked, PackageManager.PERMISSION_GRANTED);
        }
        advance(3000);
        Intent next = splash.getNextStartedActivity();
        System.out.println("splash handed over to " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the home promotions", () -> shown(main) > 0);
        waitFor("the first promotion's picture", () -> picture(main));

        View screen = main.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(screen, "  ");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static int shown(Activity main) {
        ViewGroup banner = main.findViewById(R.id.home_banner);
        android.support.v4.view.ViewPager pager = banner == null ? null
                : (android.support.v4.view.ViewPager) banner.getChildAt(0);
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** Whether the banner's page in view shows its picture, loaded. */
    private static boolean picture(Activity main) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                ((ViewGroup) main.findViewById(R.id.home_banner)).getChildAt(0);
        View page = pager.getChildCount() == 0 ? null : pager.getChildAt(0);
        // Universal Image Loader shows its loading picture until the load is done.
        return page instanceof android.widget.ImageView && ((android.widget.ImageView) page).getDrawable() != null
                && ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) page) == null;
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
