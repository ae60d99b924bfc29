package app.mapper

import app.device.Device
import com.daldefen.android.data.api.dto.device.DeviceDTO

/**
 * Maps this device to the DTO sent with login and logout, and the backend's answer back.
 */
object SessionDeviceMapper {

    fun toDeviceDTO(device: Device): DeviceDTO =
        DeviceDTO(device.skynetId, device.deviceToken, device.deviceType, device.appVersion, device.osVersion)

    fun toSession(dto: DeviceDTO): Device =
        Device(dto.skynet_id, dto.device_token, dto.device_type, dto.app_version, dto.os_version)
}
