package io.alrelin.devtools.api.common.types

import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.Codec
import io.circe.derivation.ConfiguredEnumCodec
import sttp.tapir.Schema

object aiven {

  /**
   * What a service account may do on the topics that an ACL names.
   */
  enum AivenAclPermission {
    case Read, Write
  }

  object AivenAclPermission {
    given Codec[AivenAclPermission] = ConfiguredEnumCodec.derive()
    given Schema[AivenAclPermission] = Schema.derivedEnumeration[AivenAclPermission].defaultStringBased
  }

  /**
   * What a service account may do on the Schema Registry resources that an ACL names.
   */
  enum AivenSchemaRegistryAclPermission {
    case SchemaRegistryRead, SchemaRegistryWrite
  }

  object AivenSchemaRegistryAclPermission {
    given Codec[AivenSchemaRegistryAclPermission] = ConfiguredEnumCodec.derive()
    given Schema[AivenSchemaRegistryAclPermission] = Schema.derivedEnumeration[AivenSchemaRegistryAclPermission].defaultStringBased
  }

  /**
   * A topic name or a pattern of topic names.
   */
  object AivenAclResource extends CodecNewtype[String]
  type AivenAclResource = AivenAclResource.Type

  /**
   * A Schema Registry resource, such as "Config:" or "Subject:topicA-value".
   */
  object AivenSRAclResource extends CodecNewtype[String]
  type AivenSRAclResource = AivenSRAclResource.Type

  object AivenSAUsernamePattern extends CodecNewtype[String]
  type AivenSAUsernamePattern = AivenSAUsernamePattern.Type
}
