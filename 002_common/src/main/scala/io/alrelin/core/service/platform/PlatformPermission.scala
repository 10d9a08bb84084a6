package io.alrelin.core.service.platform

/**
 * The permissions that the API's endpoints name.
 */
enum PlatformPermission {
  case KafkaTopicsRead, KafkaClustersAclRead, KafkaClustersAclCreate, KafkaClustersAclDelete, KafkaConnectsDescribe,
    KafkaConnectsConfigView, PlatformGatewayEdit
}
