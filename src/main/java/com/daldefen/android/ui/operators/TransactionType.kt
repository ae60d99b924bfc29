/*
 * Lists the two kinds of money movement: deposit and withdrawal.
 */
package com.daldefen.android.ui.operators

enum class TransactionType {
    DEPOSIT,
    WITHDRAWAL
}
