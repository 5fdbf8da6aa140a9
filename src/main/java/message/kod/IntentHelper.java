/*
 * Opens the app's screens by building an Intent for a custom action string and launching it from
 * the caller, and also opens system choosers for sharing and for viewing a PDF. Callers reach one
 * shared helper through getInstance, which creates it on first use. setInstance can swap that
 * helper for another, including a subclass, because the constructor is protected. Each launcher
 * builds a new Intent, copies its arguments into extras under fixed keys such as update, objid,
 * page, pageid and binarytextname, sometimes sets launch flags, and starts the activity. The
 * receiving screen must read the same keys with getters of the same types.
 */
package message.kod;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Keeps no state from one call to the next. Each method builds its Intent from scratch, so
 * launchers may be called in any order and any number of times.
 */
public class IntentHelper {

    /**
     * Holds the shared helper. It is null until getInstance first runs, and null again after
     * setInstance(null). It is protected, so subclasses can read or replace it directly.
     */
    protected static IntentHelper instance = null;

    /**
     * Get instance
     */
    public static IntentHelper getInstance() {
        // Creates the helper lazily. The first call, or the first call after setInstance(null),
        // builds a plain IntentHelper, and later calls return that same object.
        if (instance == null) {
            instance = new IntentHelper();
        }

        return instance;

    }

    /**
     * Sets the object that every later getInstance call returns, for example a subclass that
     * overrides some launchers. Passing null makes the next getInstance build a fresh plain
     * IntentHelper.
     */
    public static void setInstance(IntentHelper aInstance) {
        instance = aInstance;
    }

    /**
     * Protected, so outside code goes through getInstance while subclasses can still be created
     * and installed with setInstance.
     */
    protected IntentHelper() {

    }

    /**
     * Shares a subject, an attached stream and body text through ACTION_SEND. aMailto is applied
     * as the MIME type, so only apps whose filters accept that type appear in the list. For
     * example, "message/rfc822" narrows the list to mail-handling apps.
     */
    public void toActionSend(Activity activity, String aSubject, Uri aStream, String aText, String aMailto) {
        Intent it;

        it = new Intent(Intent.ACTION_SEND);

        it.putExtra(Intent.EXTRA_SUBJECT, aSubject);
        it.putExtra(Intent.EXTRA_STREAM, aStream);
        it.putExtra(Intent.EXTRA_TEXT, aText);
        it.setType(aMailto);

        // createChooser shows the app picker on every call, titled with the choose_Emailclient
        // string, instead of silently reusing a default app.
        activity.startActivity(Intent.createChooser(it, activity.getResources().getString(R.string.choose_Emailclient)));

    }

    /**
     * Puts the same four extras as the edit launchers below onto a bare ACTION_SEND intent with no
     * type and no chooser. Any activity that accepts that action can receive it.
     */
    public void toActionSend(Objects activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile) {

        Intent lServerdialog = new Intent(Intent.ACTION_SEND);

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Add alarmbin button for the server
    public void toAddAlarmBinServer(Activity activity) {

        // Launches the alarm binding screen without extras. On the receiving side, reads of
        // alarmid, alarm or update come back as their defaults.
        Intent lServerdialog = new Intent("se.addalarmbin.server");

        activity.startActivity(lServerdialog);

    }
    /**
     * Edit form of the alarm binding launcher. It passes the alarm id, the alarm index text and
     * the update mode to the same action as the no-argument form.
     */
    public void toAddAlarmBinServer(Activity activity, Integer aId, String aAlarmIndex, int aUpdate) {

        Intent lServerdialog = new Intent("se.addalarmbin.server");

        // aId is an Integer, so putExtra picks the Serializable overload. A null id is stored as
        // null instead of failing on unboxing, and getIntExtra on the receiving side then returns
        // its default.
        lServerdialog.putExtra("alarmid", aId);
        lServerdialog.putExtra("alarm", aAlarmIndex);
        lServerdialog.putExtra("update", aUpdate);

        activity.startActivity(lServerdialog);

    }
    public void toAddBinButtonServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Edit form for the binary button screen. It sends the same update, objid, binarytextname
        // and page keys as the other edit launchers.
        Intent lServerdialog = new Intent("se.addbinbutton.server");

        lServerdialog.putExtra("update", aUpdate);
        // Because aObjId is an Integer, it is stored through the Serializable overload.
        // getIntExtra still reads it back as an int, and a null comes back as the caller's
        // default.
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Add binarybutton  for the server
    public void toAddBinButtonServer(Activity activity, int aId, String aPageIndex) {

        // Create form. Only pageid and page are sent, so the screen finds no objid or update
        // extras.
        Intent lServerdialog = new Intent("se.addbinbutton.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }
    // Add binaryimage button for the server
    public void toAddBinImageButtonServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Edit form for the binary image button screen, using the same four keys as the other edit
        // launchers.
        Intent lServerdialog = new Intent("se.addbinimagebutton.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Add binaryimage button for the server
    public void toAddBinImageButtonServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the binary image button screen, keyed by pageid and page like the other
        // create launchers.
        Intent lServerdialog = new Intent("se.addbinimagebutton.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Add page server
    public void toAddPageServer(Activity activity) {

        // Opens the page screen with no extras, so every key the screen reads falls back to its
        // default.
        Intent lServerdialog = new Intent("se.addpage.server");

        activity.startActivity(lServerdialog);

    }

    /**
     * Page editing sends the name under pagename rather than page. The screen must read pagename
     * to get it.
     */
    public void toAddPageServer(Activity activity, int aUpdate, Integer aId, String aPage) {

        Intent lServerdialog = new Intent("se.addpage.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("pagename", aPage);

        activity.startActivity(lServerdialog);

    }

    // Start the position server activity
    public void toAddPositionServer(Activity activity, String aConnectionName) {

        // Sends the connection name as the only extra, under connectionname.
        Intent lServer = new Intent("se.addpointer.server");
        lServer.putExtra("connectionname", aConnectionName);
        activity.startActivity(lServer);

    }

    public void toAdminServer(Activity activity, int aId) {

        // Sends the int under mode rather than update. For example, toAdminServer(a, 2) delivers
        // mode=2.
        Intent lServer = new Intent("se.adminsettings.server");
        lServer.putExtra("mode", aId);

        activity.startActivity(lServer);

    }

    // Server for alarms
    public void toAlarmsServer(Activity activity) {

        Intent lServer = new Intent("se.alarms.server");
        activity.startActivity(lServer);

    }

    public void toAnderssonServer(Activity activity, int aPageId, String aPageName, int aAlarm) {

        // Here alarm is sent as an int, but the alarm binding launcher sends alarm as a String.
        // Each receiving screen must use the getter that matches its caller, because a getter of
        // the wrong type returns the default.
        Intent lServer = new Intent("se.andersson.server");
        lServer.putExtra("pageid", aPageId);
        lServer.putExtra("page", aPageName);
        lServer.putExtra("alarm", aAlarm);

        activity.startActivity(lServer);

    }

    // Server for bar
    public void toBarServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // Edit form for the bar screen, keyed by update, objid and page.
        Intent lServerdialog = new Intent("se.bar.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        // setFlags replaces any existing flags with FLAG_ACTIVITY_CLEAR_TOP. If the bar screen is
        // already in the task, the activities above it are closed and the existing instance is
        // reused instead of stacking a second copy.
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toBarServer(Activity activity, int aPageId, String aPage) {

        // Create form for the bar screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.bar.server");

        lServerdialog.putExtra("pageid", aPageId);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    public void toBarServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Same action and keys as the int-id edit form, but without CLEAR_TOP. A launch here can
        // therefore put another copy of the screen on the back stack.
        Intent lServerdialog = new Intent("se.bar.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    public void toBinaryButtonServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // Uses the same action as toAddBinButtonServer. This int-id form adds CLEAR_TOP, so an
        // existing copy of the screen is reused.
        Intent lServerdialog = new Intent("se.addbinbutton.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toBinaryButtonServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Puts the same extras under the same action as the six-argument toAddBinButtonServer, so
        // both calls start the screen in the same way.
        Intent lServerdialog = new Intent("se.addbinbutton.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Server for binaryImage
    public void toBinaryImageButtonServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form of the binary image button launcher. It sends no binarytextname and
        // clears the activities above an existing copy.
        Intent lServerdialog = new Intent("se.addbinimagebutton.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toBinaryImageButtonServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Matches the six-argument toAddBinImageButtonServer extra for extra.
        Intent lServerdialog = new Intent("se.addbinimagebutton.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Server for binary image
    public void toBinaryImageServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // Edit form for the binary image screen. Because aObjId is an int here, objid is stored as
        // a plain int.
        Intent lServerdialog = new Intent("se.binaryimage.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        // As in the other int-id edit forms, CLEAR_TOP reuses an open copy of the image screen
        // instead of stacking a new one.
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toBinaryImageServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the binary image screen. It adds binarytextname and starts the
        // screen without flags.
        Intent lServerdialog = new Intent("se.binaryimage.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    public void toBinaryImageServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the binary image screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.binaryimage.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Server for binary text
    public void toBinaryTextServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the binary text screen. It uses CLEAR_TOP like the other
        // five-argument launchers.
        Intent lServerdialog = new Intent("se.binarytext.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toBinaryTextServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the binary text screen. It sends binarytextname and sets no
        // flags.
        Intent lServerdialog = new Intent("se.binarytext.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    public void toBinaryTextServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the binary text screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.binarytext.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }


    // Start the Blue tooth server dialog
    public void toBluetoothServer(Activity activity) {

        Intent lServer = new Intent("se.bluetooth.server");
        // The result comes back to activity's onActivityResult with request code 0. Both file
        // pickers also use code 0, so the caller cannot tell these results apart by request code
        // alone.
        activity.startActivityForResult(lServer, 0);

    }

    // Server dialog for btx
    public void toBtxServer(Activity activity) {

        // Opens the btx screen with no extras.
        Intent lServer = new Intent("se.btx.server");

        activity.startActivity(lServer);
    }

    public void toBtxServer(Activity activity, int aUpdate, String aConnectionName) {

        // The edit form identifies the entry to change through update and connectionname.
        Intent lServer = new Intent("se.btx.server");
        lServer.putExtra("update", aUpdate);
        lServer.putExtra("connectionname", aConnectionName);
        activity.startActivity(lServer);
    }

    // Start the connection settings server dialog
    public void toConnectionServer(Activity activity) {

        // Opens the connection screen with no extras.
        Intent lServer = new Intent("se.addconnection.server");
        activity.startActivity(lServer);

    }
    public void toConnectionServer(Activity activity, int update, String aId) {

        // aId is sent as the connectionname extra, and update sets the mode.
        Intent lServer = new Intent("se.addconnection.server");
        lServer.putExtra("update", update);
        lServer.putExtra("connectionname", aId);
        activity.startActivity(lServer);

    }
    // Server dialog for design
    public void toDesignServer(Activity activity, Integer aPageId, String aPageIndex) {

        // aPageId is an Integer, so a null page id is stored as null and read back as the getter's
        // default.
        Intent lServer = new Intent("se.design.server");
        lServer.putExtra("pageid", aPageId);
        lServer.putExtra("page", aPageIndex);

        activity.startActivity(lServer);

    }

    public void toDigitalwebbServer(Activity activity) {

        // Launches the screen with no extras.
        Intent lServer = new Intent("se.digitalwebb.server");
        activity.startActivity(lServer);

    }

    // Start the file server activity in the pictures folder of the given storage directory
    public void toFileServer(Activity activity, String aExtStorageDirectory) {

        // Launches the file screen for a result, with the same request code 0 used by the other
        // result launchers.
        Intent lServer = new Intent("se.file.server");
        // Builds the root path by plain string concatenation. For "/storage/emulated/0" it gives
        // "/storage/emulated/0/" followed by the pictures folder and a trailing slash. A null
        // argument produces a path that begins with "null/".
        lServer.putExtra("root", (aExtStorageDirectory+"/UniGOPictures/"));
        activity.startActivityForResult(lServer, 0);

    }

    public void toFileServerGUI(Activity activity, String aExtStorageDirectory) {

        // Opens the same file screen as toFileServer, for a result with request code 0.
        Intent lServer = new Intent("se.file.server");
        // The root is the storage directory itself, plus a slash. For example, "/sdcard" becomes
        // "/sdcard/".
        lServer.putExtra("root", (aExtStorageDirectory+"/"));
        activity.startActivityForResult(lServer, 0);

    }

    // GUI dump server
    public void toGuiDumpServer(Activity activity, int aUpdate) {

        // The update value is delivered under the mode key.
        Intent lServer = new Intent("se.guidump.server");
        lServer.putExtra("mode",aUpdate);
        activity.startActivity(lServer);

    }

    // Start the xml dump server activity
    public void toXMLDumpServer(Activity activity) {

        // Opens the dump screen with no extras.
        Intent lServer = new Intent("se.plcxmldump.server");
        activity.startActivity(lServer);

    }

    // Server for image
    public void toImageServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the image screen.
        Intent lServerdialog = new Intent("se.image.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        // CLEAR_TOP reuses an open copy of the image screen instead of stacking another on top.
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toImageServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the image screen, with binarytextname and no flags.
        Intent lServerdialog = new Intent("se.image.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    public void toImageServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the image screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.image.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Server dialog for input
    public void toInputServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the input screen. It uses CLEAR_TOP.
        Intent lServer = new Intent("se.input.server");

        lServer.putExtra("update", aUpdate);
        lServer.putExtra("objid", aObjId);
        lServer.putExtra("page", aPage);
        lServer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServer);

    }
    public void toInputServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the input screen.
        Intent lServer = new Intent("se.input.server");

        lServer.putExtra("pageid", aId);
        lServer.putExtra("page", aPageIndex);

        activity.startActivity(lServer);

    }
    public void toInputServer(Activity activity, int aUpdate, int aObjId, String aPage,  String aBinaryTextFile, int aFlags) {

        // The six-argument input form takes an int objid, unlike most of its siblings. objid is
        // therefore stored as a plain int and cannot be null.
        Intent lServer = new Intent("se.input.server");

        lServer.putExtra("update", aUpdate);
        lServer.putExtra("objid", aObjId);
        lServer.putExtra("binarytextname", aBinaryTextFile);
        lServer.putExtra("page", aPage);

        activity.startActivity(lServer);

    }
    // Server for integer
    public void toIntegerServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the integer screen. It uses CLEAR_TOP.
        Intent lServerdialog = new Intent("se.integer.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toIntegerServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the integer screen, adding binarytextname.
        Intent lServerdialog = new Intent("se.integer.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    // Server for integer
    public void toIntegerServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the integer screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.integer.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Server for jump

    public void toJumpServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the jump screen. It uses CLEAR_TOP.
        Intent lServerdialog = new Intent("se.jump.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toJumpServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the jump screen, adding binarytextname.
        Intent lServerdialog = new Intent("se.jump.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Server for jump
    public void toJumpServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the jump screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.jump.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Server dialog
    public void toMainServer(Activity activity, int aMode, int aClone) {

        // Sends both mode and clone as ints. The screen reads them with getIntExtra.
        Intent lServer = new Intent("se.main.server");
        lServer.putExtra("mode", aMode);
        lServer.putExtra("clone", aClone);

        activity.startActivity(lServer);

    }

    // Start the form the ICON PLC server dialog
    public void toPLCServer(Activity activity, int aMode) {

        // The mode value is the only extra.
        Intent lServer = new Intent("se.iconplc.server");
        lServer.putExtra("mode", aMode);
        activity.startActivity(lServer);

    }

    // Start the form the ICON PLC picker dialog
    public void toPLCPicker(Activity activity, int aMode) {

        // The picker receives aMode under the update key, not under mode.
        Intent lServer = new Intent("se.plcpicker.server");
        lServer.putExtra("update", aMode);
        // addFlags merges flags instead of replacing them, so CLEAR_TOP and NEW_TASK both stay
        // set. NEW_TASK starts the picker in its own task, or brings an existing task for it to
        // the front.
        lServer.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lServer.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(lServer);

    }
    public void toPLCPicker(Activity activity, int aMode, int aId) {

        // Adds selectedplc so the picker can start with an entry chosen. The flags are the same as
        // in the two-argument form.
        Intent lServer = new Intent("se.plcpicker.server");
        lServer.putExtra("update", aMode);
        lServer.putExtra("selectedplc", aId);
        lServer.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        lServer.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(lServer);

    }

    // Server for meter
    public void toMeterServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the meter screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.meter.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Server for object
    public void toObjectServer(Activity activity, int aId, String aPageIndex) {

        // Unlike the other page-keyed launchers, this one sends the id under objectid, not pageid.
        Intent lServerdialog = new Intent("se.object.server");

        lServerdialog.putExtra("objectid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Pointer
    public void toPointerServer(Activity activity, int aConnectionId) {

        // Sends only the connection id, as an int under connectionid.
        Intent lServer = new Intent("se.pointer.server");
        lServer.putExtra("connectionid", aConnectionId);
        activity.startActivity(lServer);

    }
    public void toPointerServer(Activity activity, int aUpdate, int aConnectionId, String aName) {

        // The edit form adds update and the pointer name under pointername.
        Intent lServer = new Intent("se.pointer.server");
        lServer.putExtra("update", aUpdate);
        lServer.putExtra("connectionid", aConnectionId);
        lServer.putExtra("pointername", aName);
        activity.startActivity(lServer);

    }

    // Server for text
    public void toTextServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the text screen, keyed by update, objid and page.
        Intent lServerdialog = new Intent("se.text.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        // This is the only edit launcher whose flags come from the caller. setFlags replaces all
        // flags with the exact value passed. Passing Intent.FLAG_ACTIVITY_CLEAR_TOP matches the
        // other edit launchers, and passing 0 starts with no flags.
        lServerdialog.setFlags(aFlags);

        activity.startActivity(lServerdialog);

    }
    public void toTextServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the text screen, adding binarytextname.
        Intent lServerdialog = new Intent("se.text.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    public void toTextServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the text screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.text.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    // Server for timer
    public void toTimerServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the timer screen. It uses CLEAR_TOP.
        Intent lServerdialog = new Intent("se.timer.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toTimerServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the timer screen, adding binarytextname.
        Intent lServerdialog = new Intent("se.timer.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }

    // Server for timer
    public void toTimerServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the timer screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.timer.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    public void toListtextServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the list text screen. It uses CLEAR_TOP.
        Intent lServerdialog = new Intent("se.listtext.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toListtextServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aBinaryTextFile, int aFlags) {

        // Integer-id edit form for the list text screen, adding binarytextname.
        Intent lServerdialog = new Intent("se.listtext.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("binarytextname", aBinaryTextFile);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    public void toListtextServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the list text screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.listtext.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    public void toSliderServer(Activity activity, int aUpdate, int aObjId, String aPage, int aFlags) {

        // int-id edit form for the slider screen. It uses CLEAR_TOP.
        Intent lServerdialog = new Intent("se.slider.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        lServerdialog.putExtra("page", aPage);
        lServerdialog.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(lServerdialog);

    }
    public void toSliderServer(Activity activity, int aUpdate, Integer aObjId, String aPage, String aSliderName, int aFlags) {

        Intent lServerdialog = new Intent("se.slider.server");

        lServerdialog.putExtra("update", aUpdate);
        lServerdialog.putExtra("objid", aObjId);
        // Sends slidername where the other edit launchers send binarytextname. The slider screen
        // must read this key.
        lServerdialog.putExtra("slidername", aSliderName);
        lServerdialog.putExtra("page", aPage);

        activity.startActivity(lServerdialog);

    }
    public void toSliderServer(Activity activity, int aId, String aPageIndex) {

        // Create form for the slider screen, keyed by pageid and page.
        Intent lServerdialog = new Intent("se.slider.server");

        lServerdialog.putExtra("pageid", aId);
        lServerdialog.putExtra("page", aPageIndex);

        activity.startActivity(lServerdialog);

    }

    public void toUserSettingsServer(Activity activity, int aId) {

        // The id goes under mode, as in the admin settings launcher.
        Intent lServer = new Intent("se.usersettings.server");
        lServer.putExtra("mode", aId);

        activity.startActivity(lServer);

    }

    // Start the client for reading the pdf file
    public void toPDFserver(Context context, File aFile) {

        // If the file does not exist, the method returns without a message and starts no activity.
        if (aFile.exists()) {
            // Uri.fromFile yields a file: scheme Uri that points at the file's absolute path.
            Uri lPath = Uri.fromFile(aFile);
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // Data and type are set in one call. Calling setData and setType separately would lose
            // one of them, because each clears the other.
            pdfIntent.setDataAndType(lPath, "application/pdf");
            // setFlags replaces all flags with CLEAR_TOP on the viewer intent, which the chooser
            // then wraps.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                // If no installed app can show the PDF, startActivity throws
                // ActivityNotFoundException, which is caught below.
                context.startActivity(Intent.createChooser(pdfIntent, context.getResources().getString(R.string.choose_PdfReader)));
            } catch (ActivityNotFoundException e) {
                // Shows the no_PdfReader text as a short toast instead of letting the exception
                // reach the caller.
                Toast.makeText(context, context.getResources().getString(R.string.no_PdfReader),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


}
