package com.example.ui.viewmodel

import com.example.data.local.UserEntity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one admin flag per upstream user value.
 */
class AdminFlow(private val source: Flow<UserEntity?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(AdminMapCollector(collector))
    }
}
