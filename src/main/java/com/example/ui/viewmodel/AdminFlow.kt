package com.example.ui.viewmodel

import com.example.data.local.UserEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one admin flag per upstream user value, and T must be Boolean.
 */
class AdminFlow<T>(private val source: Flow<UserEntity?>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(AdminMapCollector(collector))
    }
}
