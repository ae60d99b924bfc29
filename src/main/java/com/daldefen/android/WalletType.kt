/*
 * Names the two kinds of wallet the app distinguishes.
 */
package com.daldefen.android

enum class WalletType
{
    BET_WALLET, DALDEFEN
}
