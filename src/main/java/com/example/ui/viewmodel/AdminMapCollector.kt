/*
 * Maps each emitted user, which may be null, to an admin flag and forwards it downstream.
 */
package com.example.ui.viewmodel

import com.example.data.local.UserEntity

import kotlinx.coroutines.flow.FlowCollector

class AdminMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<UserEntity?> {
    override suspend fun emit(value: UserEntity?) {
        // A null user counts as not admin.
        val isAdmin = value != null && value.isAdmin
        collector.emit(isAdmin)
    }
}
