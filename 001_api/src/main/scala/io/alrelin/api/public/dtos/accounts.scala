package io.alrelin.api.public.dtos

import io.alrelin.devtools.api.core.model.aiven.{AivenAcl, AivenSchemaRegistryAcl}
import io.circe.Codec
import sttp.tapir.Schema

object accounts {

  /**
   * The ACLs of an Aiven service account: on topics, and on Schema Registry resources.
   */
  final case class AivenListAclResponse(acls: Set[AivenAcl], schemaRegistryAcls: Set[AivenSchemaRegistryAcl])
      derives Codec.AsObject,
        Schema
}
