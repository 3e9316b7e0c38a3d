/*
 * Feeds a ListView with scanned Bluetooth LE devices, one row per entry, each showing the device
 * name and address. setDeviceList swaps in the list and asks the view to redraw; until it is
 * called the adapter reports zero rows. Rows are inflated once and then reused through a holder
 * kept in each view's tag.
 */
package com.king.world.health.kct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.king.world.health.R;

import java.util.List;

/**
 * 搜索设备列表的适配器
 */
public class DeviceAdapter extends BaseAdapter {

    private List<BluetoothLeDevice> deviceList;
    private Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * up on the next redraw. Returns this so calls can be chained.
     */
    public DeviceAdapter setDeviceList(List<BluetoothLeDevice> bluetoothLeDeviceList) {
        this.deviceList = bluetoothLeDeviceList;
        notifyDataSetChanged();
        return this;
    }


    @Override
    public int getCount() {
        return (deviceList != null) ? deviceList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (deviceList != null) ? deviceList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the id lookups are skipped. A
        // new row is inflated without a parent and tagged here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_device2, null);
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.deviceMac = (TextView) convertView.findViewById(R.id.device_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the entry or its device is null, nothing is set, so a recycled row keeps whatever
        // text it showed before.
        if(deviceList!=null&&deviceList.get(i)!=null&&deviceList.get(i).getDevice()!=null) {
            String name = deviceList.get(i).getDevice().getName();
            // A null or empty name falls back to a localized unknown-device label. The address is
            // shown in either case.
            if (name != null && name.isEmpty() == false)
                holder.deviceName.setText(name);
            else
                holder.deviceName.setText(context.getString(com.king.world.health.R.string.no_know_device));
            holder.deviceMac.setText(deviceList.get(i).getDevice().getAddress());


        }
        return convertView;
    }

    class ViewHolder {
        TextView deviceName;
        TextView deviceMac;
    }
}
