package io.alrelin.admin.api.common

/**
 * What an endpoint answers instead of its output. EndPoint gives each case its status code; the
 * cases live in the files beside this one, so the trait cannot be sealed.
 */
trait ErrorInfo
