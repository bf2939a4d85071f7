package com.torvonex.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's account chooser (Android's ChooseTypeAndAccountActivity, which needs the system's account
 * service and throws here). It shows over the app the device's accounts of the types the app asked for
 * (-Dlaunch.account puts them there); a tap on one gives its name and type back to the activity that asked, as the
 * chooser's result; back gives no account. AppLauncher shows it when the app starts the chooser.
 */
final class AccountChooser {
  private AccountChooser() {}

  /** Whether the intent starts the system's account chooser. */
  static boolean asks(Intent intent) {
    return intent.getComponent() != null
        && "android.accounts.ChooseTypeAndAccountActivity".equals(intent.getComponent().getClassName());
  }

  /** Shows the chooser over the activity that asked with intent. */
  static void show(Activity caller, Intent intent) {
    String[] types = intent.getStringArrayExtra("allowableAccountTypes");
    List<Account> accounts = new ArrayList<>();
    for (Account a : AccountManager.get(caller).getAccounts()) {
      if (types == null || Arrays.asList(types).contains(a.type)) accounts.add(a);
    }
    String[] names = new String[accounts.size()];
    for (int i = 0; i < names.length; i++) names[i] = accounts.get(i).name;
    new AlertDialog.Builder(caller)
        .setTitle("Choose an account")
        .setItems(names, (dialog, which) -> shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent()
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, accounts.get(which).name)
            .putExtra(AccountManager.KEY_ACCOUNT_TYPE, accounts.get(which).type)))
        .setOnCancelListener(dialog -> shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null))
        .show();
  }
}
