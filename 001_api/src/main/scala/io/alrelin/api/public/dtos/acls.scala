package io.alrelin.api.public.dtos

import io.alrelin.devtools.api.common.types.aiven.*
import io.circe.Codec
import sttp.tapir.Schema

object acls {
  final case class AivenAclCreatePayload(permission: AivenAclPermission, resource: AivenAclResource) derives Codec.AsObject, Schema

  final case class AivenSRAclCreatePayload(permission: AivenSchemaRegistryAclPermission, resource: AivenSRAclResource)
      derives Codec.AsObject,
        Schema

  /**
   * Every ACL that the service account is to have: those it has and that are not listed are
   * deleted.
   */
  final case class AivenAclsCreateRequest(acls: Set[AivenAclCreatePayload], aivenSchemaRegistryAcl: Set[AivenSRAclCreatePayload])
      derives Codec.AsObject,
        Schema
}
