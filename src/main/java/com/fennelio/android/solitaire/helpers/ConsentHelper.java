/*
 * Decides whether to show a consent form, and classifies ad consent from IAB TCF bit strings kept
 * in SharedPreferences. As a lifecycle observer it binds to an activity in c, which loads the
 * preferences and consent information and starts an update, and it drops those references in b.
 * gatherConsent works through a chain: request an update if none has been requested, load a form
 * if none is held, then call showConsentFormIfNeeded. That method uses the stored consent status
 * and, for status 3, the personalized and non-personalized checks plus a stored timestamp to
 * choose between showing the form and invoking the callback. For non-premium users,
 * updateConsentState passes the purpose-10 result to the analytics measurement object and hands
 * one of three event names to firebaseAnalytics.a.
 */
package com.fennelio.android.solitaire.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import callback.Callback;

import collections.Lists;

import com.google.android.gms.internal.consent_sdk.zzj;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.t0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import consent.ConsentContinuation;
import consent.ConsentFailureListener;
import consent.ConsentFormDismissedListener;
import consent.ConsentSuccessListener;

import consentsdk.ConsentFormImpl;
import consentsdk.ConsentFormLifecycleCallbacks;
import consentsdk.ConsentInformationImpl;
import consentsdk.ConsentInformationProvider;
import consentsdk.ConsentSdk;
import consentsdk.MainThread;

import dates.DateUtils;

import forms.ConsentForms;

import java.util.Date;
import java.util.concurrent.Executor;

import log.LogTree;

import logging.Logger;

import params.RequestParameters;

import prefs.PreferenceNames;

import requests.ConsentRequester;

import tasks.ConsentInfoUpdateTask;

public final class ConsentHelper implements DefaultLifecycleObserver {
    public final PremiumHelper premiumHelper;
    public final FirebaseAnalytics firebaseAnalytics;
    /**
     * Set in c and cleared in b; requestConsentInfoUpdate does nothing while it is null, and
     * showConsentFormIfNeeded then treats the status as unknown.
     */
    public ConsentInformationImpl consentInfo;
    /**
     * The bound activity; loadConsentForm, showConsentForm and requestConsentInfoUpdate all return
     * early while it is null.
     */
    public Activity activity;
    /**
     * Only the personalized branch of showConsentFormIfNeeded sets this; afterwards status 3
     * invokes the callback without rechecking.
     */
    public boolean consentHandled;
    /**
     * gatherConsent loads a form only while this is null.
     */
    public ConsentFormImpl consentForm;
    /**
     * While false, gatherConsent starts with an information update instead of loading or showing a
     * form.
     */
    public boolean requested;
    /**
     * Must be set by c before any consent check runs, because those checks read it without a null
     * test.
     */
    public SharedPreferences preferences;

    public ConsentHelper(PremiumHelper premiumHelper, FirebaseAnalytics firebaseAnalytics) {
        this.premiumHelper = premiumHelper;
        this.firebaseAnalytics = firebaseAnalytics;
    }

    // Checks whether the 1-based position is set to '1' in either of the two bit strings.
    public static boolean isBitSet(int position, String string1, String string2) {
        // Example: isBitSet(3, "0010", "") finds '1' at index 2 and returns true. A string shorter
        // than the position counts as unset, so position 755 against a 10-character string is
        // false. Position must be at least 1, since 0 would index -1 and throw.
        if (string1.length() >= position && string1.charAt(position - 1) == '1') {
            return true;
        } else return string2.length() >= position && string2.charAt(position - 1) == '1';
    }

    /**
     * Returns true for an empty iterable, and stops at the first position that neither string has
     * set. Each element must be a Number or the cast fails.
     */
    public static boolean areAllBitsSet(String string1, String string2, Iterable iterable) {
        for (Number number : (Iterable<Number>) iterable) {
            if (!isBitSet(number.intValue(), string1, string2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void b(LifecycleOwner owner) {
        // Only the references are cleared; preferences stays set, so the consent checks still work
        // after this.
        consentInfo = null;
        consentForm = null;
        activity = null;
    }

    // Binds to the owning activity and starts a consent information update.
    @Override
    public final void c(LifecycleOwner owner) {
        // The owner must be an Activity or this cast throws.
        activity = (Activity)owner;
        Context context = ((Activity)owner).getApplicationContext();
        preferences = context.getSharedPreferences(PreferenceNames.defaultSharedPreferencesName(context), 0);
        consentInfo = ((ConsentInformationProvider)ConsentSdk.get((Activity)owner).consentInformationProvider).get();
        // This runs after preferences and consentInfo are assigned, because the update needs both
        // the activity and consentInfo. The null callback means nothing is resumed when the update
        // finishes.
        requestConsentInfoUpdate(null);
    }

    public final void gatherConsent(Callback callback) {
        LogTree tree = Logger.tree;
        Object[] args = new Object[0];
        tree.getClass();
        LogTree.debug(args);
        if (!requested) {
            // Each continuation wraps the caller's callback with a tag (0 after the update, 1
            // after the load) and is passed on as that step's callback.
            requestConsentInfoUpdate(new ConsentContinuation(this, callback, 0));
            return;
        }
        if (consentForm == null) {
            loadConsentForm(new ConsentContinuation(this, callback, 1));
            return;
        }
        showConsentFormIfNeeded(callback);
    }

    public final boolean hasNonPersonalizedAdsConsent() {
        SharedPreferences sharedPreferences = preferences;
        String vendorInterests = "";
        // Missing or null strings become empty, so every bit reads as unset rather than throwing.
        String string1 = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        if (string1 == null) {
            string1 = "";
        }
        String string2 = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        if (string2 == null) {
            string2 = "";
        }
        String string3 = preferences.getString("IABTCF_VendorConsents", "");
        if (string3 == null) {
            string3 = "";
        }
        String string4 = preferences.getString("IABTCF_VendorLegitimateInterests", "");
        if (string4 != null) {
            vendorInterests = string4;
        }
        // Vendor 755 must be allowed as well as every listed purpose.
        boolean vendorAllowed = isBitSet(755, string3, vendorInterests);
        // Every listed purpose must be set in either the consent or the legitimate-interest
        // string. Because & is not short-circuiting, the purposes are checked even when the vendor
        // bit is unset.
        Integer[] integerArray = new Integer[5];
        integerArray[0] = 1;
        integerArray[1] = 2;
        integerArray[2] = 7;
        integerArray[3] = 9;
        integerArray[4] = 10;
        boolean result = vendorAllowed & areAllBitsSet(string1, string2, Lists.listOf(integerArray));
        LogTree tree = Logger.tree;
        Object[] args = new Object[0];
        tree.getClass();
        LogTree.debug(args);
        return result;
    }

    public final boolean hasPersonalizedAdsConsent() {
        SharedPreferences sharedPreferences = preferences;
        String vendorInterests = "";
        String string1 = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        if (string1 == null) {
            string1 = "";
        }
        String string2 = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        if (string2 == null) {
            string2 = "";
        }
        String string3 = preferences.getString("IABTCF_VendorConsents", "");
        if (string3 == null) {
            string3 = "";
        }
        String string4 = preferences.getString("IABTCF_VendorLegitimateInterests", "");
        if (string4 != null) {
            vendorInterests = string4;
        }
        // Vendor 755 must be allowed as well as every listed purpose.
        boolean vendorAllowed = isBitSet(755, string3, vendorInterests);
        // These are the non-personalized purposes plus 3 and 4, so whenever this returns true,
        // hasNonPersonalizedAdsConsent also returns true for the same stored strings.
        Integer[] integerArray = new Integer[7];
        integerArray[0] = 1;
        integerArray[1] = 2;
        integerArray[2] = 3;
        integerArray[3] = 4;
        integerArray[4] = 7;
        integerArray[5] = 9;
        integerArray[6] = 10;
        boolean result = vendorAllowed & areAllBitsSet(string1, string2, Lists.listOf(integerArray));
        LogTree tree = Logger.tree;
        Object[] args = new Object[0];
        tree.getClass();
        LogTree.debug(args);
        return result;
    }

    public final void loadConsentForm(Callback callback) {
        Activity activity = this.activity;
        // With no activity the callback is never invoked.
        if (activity != null) {
            try {
                ConsentForms.load(activity, new ConsentSuccessListener(this, callback), new ConsentFailureListener(callback));
            } catch(Exception e) {
                LogTree tree = Logger.tree;
                Object[] args = new Object[0];
                tree.getClass();
                LogTree.error(args);
                // A failure while loading still resumes the caller through the callback, which may
                // be null here.
                if (callback != null) {
                    callback.invoke();
                }
            }
        }
    }

    public final void updateConsentState() {
        LogTree tree = Logger.tree;
        Object[] args = new Object[0];
        tree.getClass();
        LogTree.debug(args);
        hasPersonalizedAdsConsent();
        LogTree.debug();
        hasNonPersonalizedAdsConsent();
        LogTree.debug();
        // Premium users return here, so analytics receives neither the collection flag nor a
        // consent event name.
        if (premiumHelper.premium) {
            return;
        }
        SharedPreferences sharedPreferences = preferences;
        String string1 = sharedPreferences.getString("IABTCF_PurposeConsents", "");
        if (string1 == null) {
            string1 = "";
        }
        String string2 = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
        if (string2 == null) {
            string2 = "";
        }
        Integer[] integerArray = new Integer[2];
        integerArray[0] = 3;
        integerArray[1] = 4;
        areAllBitsSet(string1, string2, Lists.listOf(integerArray));
        // Purpose 10 decides whether analytics collection is enabled.
        boolean collectionAllowed = isBitSet(10, string1, string2);
        if (collectionAllowed) {
            // The two branches differ only in the Boolean wrapped in the t0_2 passed to
            // measurement.b.
            Boolean bool = true;
            g1_2 measurement = firebaseAnalytics.a;
            measurement.getClass();
            measurement.b(new t0_2(measurement, bool, 0));
        } else {
            Boolean bool = false;
            g1_2 measurement = firebaseAnalytics.a;
            measurement.getClass();
            measurement.b(new t0_2(measurement, bool, 0));
        }

        // The personalized test comes first because it implies the non-personalized one. Example:
        // purposes 1 to 4, 7, 9 and 10 all set, with vendor 755 set, selects
        // "consent_updated_personalized_ads", not the non-personalized name.
        if (hasPersonalizedAdsConsent()) {
            firebaseAnalytics.a(null, "consent_updated_personalized_ads");
        } else if (hasNonPersonalizedAdsConsent()) {
            firebaseAnalytics.a(null, "consent_updated_non_personalized_ads");
        } else {
            firebaseAnalytics.a(null, "consent_updated_no_ads");
        }
    }

    public final void showConsentForm(Callback callback) {
        Activity activity = this.activity;
        if (activity != null) {
            // The name is passed before the form and thread checks, so it is still handed to
            // firebaseAnalytics.a when the form is null or the thread is wrong.
            firebaseAnalytics.a(null, "consent_asked");
            if (consentForm != null) {
                ConsentFormDismissedListener dismissedListener = new ConsentFormDismissedListener(this, callback);
                Handler handler = MainThread.handler;
                // This check throws instead of invoking the callback, so the caller must be on the
                // main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Method must be call on main thread.");

                // The atomic flag lets a form be shown at most once. A second call reports through
                // zzj and resumes the caller straight through the dismissed listener.
                if (consentForm.shown.compareAndSet(false, true)) {
                    // The lifecycle callbacks and the activity holder are set up before the dialog
                    // exists, so the form is tied to the activity before it is shown.
                    ConsentFormLifecycleCallbacks lifecycleCallbacks = new ConsentFormLifecycleCallbacks(consentForm, activity);
                    consentForm.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    consentForm.lifecycleCallbacks.set(lifecycleCallbacks);
                    consentForm.activityHolder.activity = activity;
                    // The form is shown in a full-screen translucent dialog.
                    Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(consentForm.formView);
                    // With cancel turned off, the dialog cannot be dismissed with the back button;
                    // it only closes through the form.
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    if (window == null) {
                        new zzj("Activity with null windows is passed in.", 3).a();
                        dismissedListener.onDismissed();
                    } else {
                        // A layout of -1 by -1 fills the screen in both directions, and colour 0
                        // makes the background transparent.
                        window.setLayout(-1, -1);
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        consentForm.dismissedListener.set(dismissedListener);
                        dialog.show();
                        // The dialog is stored only after show, and the UMP_messagePresented event
                        // then goes to the form view.
                        consentForm.dialog = dialog;
                        consentForm.formView.dispatchEvent("UMP_messagePresented", "");
                    }
                } else {
                    new zzj("ConsentForm#show can only be invoked once.", 3).a();
                    dismissedListener.onDismissed();
                }
            }
        }
    }

    public final void showConsentFormIfNeeded(Callback callback) {
        ConsentInformationImpl info = this.consentInfo;
        Integer consentStatus = null;
        if (info != null) {
            SharedPreferences sharedPreferences = info.store.preferences;
            // Status defaults to 0 when unset, and any status other than 2 or 3 invokes the
            // callback at once. The callback must be non-null on every path here.
            consentStatus = sharedPreferences.getInt("consent_status", 0);
        }
        if (consentStatus != null && consentStatus == 2) {
            showConsentForm(callback);
            return;
        } else if (consentStatus != null && consentStatus == 3) {
            if (!consentHandled) {
                if (hasPersonalizedAdsConsent()) {
                    consentHandled = true;
                    callback.invoke();
                } else if (hasNonPersonalizedAdsConsent()) {
                    SharedPreferences sharedPreferences = preferences;
                    // A missing timestamp reads as 0, which is the epoch.
                    long timestamp = sharedPreferences.getLong("RmKRIaGe", 0L);
                    Date date = new Date(timestamp);
                    LogTree tree = Logger.tree;
                    Object[] args = new Object[0];
                    tree.getClass();
                    LogTree.debug(args);
                    // Non-personalized consent asks again once the stored time is older than 28
                    // days; with no ad consent at all, the threshold below is 7 days.
                    if (DateUtils.isOlderThanDays(date, 28)) {
                        showConsentForm(callback);
                    } else callback.invoke();
                } else {
                    SharedPreferences sharedPreferences = preferences;
                    long timestamp = sharedPreferences.getLong("RmKRIaGe", 0L);
                    Date date = new Date(timestamp);
                    LogTree tree = Logger.tree;
                    Object[] args = new Object[0];
                    tree.getClass();
                    LogTree.debug(args);
                    if (DateUtils.isOlderThanDays(date, 7)) {
                        showConsentForm(callback);
                    } else callback.invoke();
                }
            } else callback.invoke();
        } else {
            callback.invoke();
            return;
        }
    }

    public final void requestConsentInfoUpdate(Callback callback) {
        Activity activity = this.activity;
        if (activity != null) {
            // The builder is copied into a fresh RequestParameters, with no debug settings and the
            // user marked as not under the age of consent.
            RequestParameters builder = new RequestParameters();
            builder.debugSettings = null;
            builder.underAgeOfConsent = false;
            RequestParameters parameters = new RequestParameters(builder);
            ConsentInformationImpl info = this.consentInfo;
            if (info != null) {
                ConsentSuccessListener successListener = new ConsentSuccessListener(this, callback);
                ConsentFailureListener failureListener = new ConsentFailureListener(callback);
                // The update runs as a task on the requester's executor. The success or failure
                // listener then carries on with the callback, which may be null when called from
                // c.
                ConsentRequester requester = info.requester;
                ((Executor)requester.executor).execute(new ConsentInfoUpdateTask(requester, activity, parameters, successListener, failureListener));
            }
        }
    }

    /**
     * Both this and the other empty lifecycle overrides do nothing; only b and c react to
     * lifecycle events.
     */
    @Override
    public final void a(LifecycleOwner owner) {
    }

    @Override
    public final void f(LifecycleOwner owner) {
    }

    @Override
    public final void g(LifecycleOwner owner) {
    }

    @Override
    public final void h(LifecycleOwner owner) {
    }
}
