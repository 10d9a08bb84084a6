package io.alrelin.core.service.password

import io.alrelin.libs.primitives.prelude.CodecNewtype

/**
 * A password in clear text, as a user sends it.
 */
object UnsecurePassword extends CodecNewtype[String]
type UnsecurePassword = UnsecurePassword.Type
