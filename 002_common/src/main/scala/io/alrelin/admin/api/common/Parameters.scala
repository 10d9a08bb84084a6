/*
 * Declares the organization id path parameter that endpoints share, decoded through
 * OrganizationId's text codec.
 */
package io.alrelin.admin.api.common

import io.alrelin.core.domain.organization.OrganizationId
import sttp.tapir.{EndpointInput, path}

object Parameters {
  val organizationIdInPath: EndpointInput.PathCapture[OrganizationId] =
    path[OrganizationId]("organizationId").description("Id of the organization")
}
