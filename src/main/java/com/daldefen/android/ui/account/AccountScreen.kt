/*
 * Lists the modes an account editing screen can open in; LoginActivity opens its form with
 * SIGN_UP.
 */
package com.daldefen.android.ui.account

enum class AccountScreen {

    SIGN_UP,
    UPDATE;

}
