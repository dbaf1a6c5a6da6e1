package com.example.ui.viewmodel

import com.example.data.local.UserEntity

import kotlinx.coroutines.flow.FlowCollector

class AdminMapCollector<T>(
    private val collector: FlowCollector<T>
) : FlowCollector<UserEntity?> {
    override suspend fun emit(value: UserEntity?) {
        // A null user counts as not admin, so collectors always receive a Boolean.
        val isAdmin = value != null && value.isAdmin
        // This unchecked cast only holds when T is Boolean. Another T fails later in the caller.
        collector.emit(isAdmin as T)
    }
}
