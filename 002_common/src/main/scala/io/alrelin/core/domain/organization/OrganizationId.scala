/*
 * The integer id of an organization, as endpoint paths carry it.
 */
package io.alrelin.core.domain.organization

import io.alrelin.libs.primitives.prelude.CodecNewtype

object OrganizationId extends CodecNewtype[Int]
type OrganizationId = OrganizationId.Type
