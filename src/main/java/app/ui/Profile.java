/*
 * Holds an optional set of device settings and converts it to and from one underscore-separated
 * definition string. The String constructor splits a definition and fills each field from a fixed
 * slot position. An empty slot leaves its field null, and null means "not set" rather than zero or
 * false. toString writes the same slots in the same order, so slot N it emits is the slot N the
 * constructor reads. merge overlays every non-null field of another profile onto this one, and the
 * two-profile constructor uses it so the second profile's values win.
 */
package app.ui;

import android.util.Log;

import androidx.annotation.NonNull;

public class Profile
{
    // CPU
    public String cpu_governor = null;
    public Integer cpu_min_frequency = null;
    public Integer cpu_max_frequency = null;
    public Integer[] cpu_online = null;

    // Per core CPU
    public String[] cpu_governors = null;
    public Integer[] cpu_min_frequencies = null;
    public Integer[] cpu_max_frequencies = null;

    // GPU
    public String[] gpu_configs = null;

    // Voltages
    public int[][] cpu_voltages = null;

    // Thermals
    public String thermals = null;

    public int[] mp_config = null;

    // TCP
    public String tcp_congestion = null;

    // SGamma
    public String[] gammas = null;

    // Entropy
    public Integer[] entropy = null;

    // SD Card
    public Integer[] sd_read_cache_size = null;
    public String[] sd_io_scheduler = null;

    // Memory
    public String memory_autokill_limits = null;

    // Misc
    public Integer fsync_state = null;
    public Integer fast_charge_state = null;
    public Integer intelli_state = null;
    public Integer s2w_state = null;
    public Integer s2s_state = null;
    public Integer dt2w_state = null;
    public Integer blx_state = null;
    public Integer brightness = null;
    public Integer screen_timeout = null;
    public Boolean stay_awake = null;
    public Boolean network_check = null;
    public Integer network_delay = null;

    // Environment
    public Boolean airplane = null;
    public Boolean wifi = null;
    public Boolean wifi_ap =null;
    public Boolean bt = null;
    public Boolean bt_ap = null;
    public Boolean bt_disco = null;
    public Boolean adb = null;
    public Boolean nfc = null;
    public Integer ringer = null;
    public Boolean vibrate = null;
    public Boolean adb_wifi = null;
    public Boolean usb_ap = null;
    public Boolean bg_data = null;
    public Boolean mobile_data = null;
    public Boolean auto_sync = null;
    public Boolean loc_gps = null;

    // Sound
    public String[] sound = null;

    public static final int BRIGHTNESS_MAX = 255;
    public static final int BRIGHTNESS_MIN = 15;

    /**
     * Parses a definition built by toString. Slots 0–35 are required and slots 36–45 are optional,
     * for a full layout of 46 slots. Any slot that is empty or absent leaves its field null.
     * Numbers and booleans go through the FormatUtils safe parsers, and lists go through
     * PlusJoiner or a '+' split.
     */
    public Profile(String definition)
    {
        // A null definition produces a profile with every field null, the same as an empty profile
        // that merge can fill in later.
        if (definition != null)
        {
            String[] parts = CompatUtils.split(definition, '_');
            // At least 36 parts are needed because slots 0–35 are indexed without further length
            // checks. For example, a 30-part definition only logs a warning and leaves every field
            // null rather than filling some of them.
            if (parts.length > 35)
            {
                if (parts[0].length() != 0)
                    cpu_governor = parts[0];
                if (parts[1].length() != 0)
                    cpu_max_frequency = FormatUtils.parseIntSafe(parts[1]);
                if (parts[2].length() != 0)
                    cpu_min_frequency = FormatUtils.parseIntSafe(parts[2]);
                if (parts[3].length() != 0)
                    cpu_online = FormatUtils.parseIntegers(parts[3]);
                if (parts[4].length() != 0)
                {
                    // Per-core governors are '+'-joined. An empty entry such as the middle one in
                    // "a++b" is turned into null below, so that core reads as "not set" like the
                    // other nullable fields.
                    cpu_governors = PlusJoiner.splitPlus(parts[4]);

                    if (cpu_governors != null)
                        for (int i = 0, length = cpu_governors.length; i < length; i++)
                            if (cpu_governors[i] != null)
                                if (cpu_governors[i].length() == 0)
                                    cpu_governors[i] = null;
                }
                if (parts[5].length() != 0)
                    cpu_max_frequencies = FormatUtils.parseIntegers(parts[5]);
                if (parts[6].length() != 0)
                    cpu_min_frequencies = FormatUtils.parseIntegers(parts[6]);
                if (parts[7].length() != 0)
                {
                    // GPU slot: each '+'-separated entry is a Base64-encoded string, which
                    // toString produces with the matching FileFactory encoder.
                    String[] tmp_array = CompatUtils.split(parts[7], '+');
                    int length = tmp_array.length;

                    // A lone entry that is empty or the literal text "null" means no GPU
                    // configuration, so gpu_configs stays null instead of becoming a one-element
                    // array.
                    if (length == 1 && (tmp_array[0] == null || tmp_array[0].length() == 0 || tmp_array[0].equals("null")))
                        tmp_array = null;
                    else
                        for (int i = 0; i < length; i++)
                            try
                            {
                                byte[] tmp_bytes;

                                tmp_bytes = FileFactory.decodeBase64(tmp_array[i], 0);

                                // The decoded bytes are turned into text with the platform default
                                // charset, which matches the getBytes() call toString uses when
                                // encoding.
                                tmp_array[i] = new String(tmp_bytes);
                            }
                            catch (Exception ex)
                            {
                                // A failed decode stores an empty string rather than dropping the
                                // entry, so each entry keeps the index it had in the definition.
                                tmp_array[i] = "";
                            }

                    gpu_configs = tmp_array;
                }
                // Voltage slot: rows are separated by '+' and the values within a row by '-'. Rows
                // may differ in length; for example, "900-925+950" becomes {{900, 925}, {950}}.
                if (parts[8].length() != 0)
                {
                    String[] rows = CompatUtils.split(parts[8], '+');
                    int length = rows.length;
                    int[][] voltages = null;

                    for (int i = 0; i < length; i++)
                    {
                        String[] values = CompatUtils.split(rows[i], '-');
                        int count = values.length;

                        // The table has one row per '+' entry, each sized from its own values
                        if (voltages == null)
                            voltages = new int[length][];
                        voltages[i] = new int[count];

                        for (int j = 0; j < count; j++)
                        {
                            // A value that fails to parse leaves that cell at the int default of
                            // 0, so the row keeps its length.
                            Integer value = FormatUtils.parseIntSafe(values[j]);
                            if (value != null)
                                voltages[i][j] = value;
                        }
                    }

                    // This is assigned only after every row is built. voltages cannot be null
                    // here, because a non-empty slot always yields at least one row.
                    cpu_voltages = voltages;
                }
                if (parts[9].length() != 0)
                    thermals = parts[9];
                if (parts[10].length() != 0)
                {
                    // mp_config is a flat '+'-separated int list. For example, "1+x+3" becomes {1,
                    // 0, 3}, because unparseable entries stay 0 and keep their place.
                    String[] values = CompatUtils.split(parts[10], '+');
                    int length = values.length;
                    int[] config = new int[length];

                    for (int i = 0; i < length; i++)
                    {
                        Integer value = FormatUtils.parseIntSafe(values[i]);
                        if (value != null)
                            config[i] = value;
                    }

                    mp_config = config;
                }
                if (parts[11].length() != 0)
                    tcp_congestion = parts[11];
                if (parts[12].length() != 0)
                    gammas = PlusJoiner.splitPlus(parts[12]);
                if (parts[13].length() != 0)
                    entropy = FormatUtils.parseIntegers(parts[13]);
                if (parts[14].length() != 0)
                    sd_read_cache_size = FormatUtils.parseIntegers(parts[14]);
                if (parts[15].length() != 0)
                    sd_io_scheduler = PlusJoiner.splitPlus(parts[15]);
                if (parts[16].length() != 0)
                    memory_autokill_limits = parts[16];
                if (parts[17].length() != 0)
                    fsync_state = FormatUtils.parseIntSafe(parts[17]);
                if (parts[18].length() != 0)
                    fast_charge_state = FormatUtils.parseIntSafe(parts[18]);
                if (parts[19].length() != 0)
                    s2w_state = FormatUtils.parseIntSafe(parts[19]);
                if (parts[20].length() != 0)
                    brightness = FormatUtils.parseIntSafe(parts[20]);
                if (parts[21].length() != 0)
                    wifi = FormatUtils.parseBooleanSafe(parts[21]);
                if (parts[22].length() != 0)
                    wifi_ap = FormatUtils.parseBooleanSafe(parts[22]);
                if (parts[23].length() != 0)
                    bt = FormatUtils.parseBooleanSafe(parts[23]);
                if (parts[24].length() != 0)
                    bt_ap = FormatUtils.parseBooleanSafe(parts[24]);
                if (parts[25].length() != 0)
                    bt_disco = FormatUtils.parseBooleanSafe(parts[25]);
                if (parts[26].length() != 0)
                    adb = FormatUtils.parseBooleanSafe(parts[26]);
                if (parts[27].length() != 0)
                    nfc = FormatUtils.parseBooleanSafe(parts[27]);
                if (parts[28].length() != 0)
                    ringer = FormatUtils.parseIntSafe(parts[28]);
                if (parts[29].length() != 0)
                    vibrate = FormatUtils.parseBooleanSafe(parts[29]);
                if (parts[30].length() != 0)
                    adb_wifi = FormatUtils.parseBooleanSafe(parts[30]);
                if (parts[31].length() != 0)
                    usb_ap = FormatUtils.parseBooleanSafe(parts[31]);
                if (parts[32].length() != 0)
                    bg_data = FormatUtils.parseBooleanSafe(parts[32]);
                if (parts[33].length() != 0)
                    mobile_data = FormatUtils.parseBooleanSafe(parts[33]);
                if (parts[34].length() != 0)
                    auto_sync = FormatUtils.parseBooleanSafe(parts[34]);
                if (parts[35].length() != 0)
                    loc_gps = FormatUtils.parseBooleanSafe(parts[35]);
                // Each slot from 36 on is read only when the definition is long enough. A shorter
                // definition leaves those fields null instead of failing.
                if (parts.length > 36)
                    if (parts[36].length() != 0)
                        airplane = FormatUtils.parseBooleanSafe(parts[36]);
                if (parts.length > 37)
                    if (parts[37].length() != 0)
                        network_check = FormatUtils.parseBooleanSafe(parts[37]);
                // Slots 38 and 39 are read only as a pair, when at least 40 parts exist. The
                // nested checks below then guard each later slot in turn, up to slot 45.
                if (parts.length > 39)
                {
                    if (parts[38].length() != 0)
                        screen_timeout = FormatUtils.parseIntSafe(parts[38]);
                    if (parts[39].length() != 0)
                        stay_awake = FormatUtils.parseBooleanSafe(parts[39]);
                    if (parts.length > 40)
                    {
                        if (parts[40].length() != 0)
                            blx_state = FormatUtils.parseIntSafe(parts[40]);
                        if (parts.length > 41)
                        {
                            if (parts[41].length() != 0)
                                dt2w_state = FormatUtils.parseIntSafe(parts[41]);
                            if (parts.length > 42)
                            {
                                if (parts[42].length() != 0)
                                    sound = PlusJoiner.splitPlus(parts[42]);
                                if (parts.length > 43)
                                {
                                    if (parts[43].length() != 0)
                                        intelli_state = FormatUtils.parseIntSafe(parts[43]);
                                    if (parts.length > 44)
                                    {
                                        if (parts[44].length() != 0)
                                            s2s_state = FormatUtils.parseIntSafe(parts[44]);
                                        if (parts.length > 45)
                                        {
                                            if (parts[45].length() != 0)
                                                network_delay = FormatUtils.parseIntSafe(parts[45]);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
                Log.w("3c.profiles", "Profile definition too small "+parts.length);
        }
    }

    /**
     * Builds the combination of two profiles: it starts all-null, overlays profile1 and then
     * profile2, so any field set in profile2 overrides profile1. Both arguments must be non-null,
     * because merge reads their fields directly.
     */
    public Profile(Profile profile1, Profile profile2)
    {
        merge(profile1);
        merge(profile2);
    }

    /**
     * Copies each non-null field of profile onto this one and leaves the other fields unchanged.
     * Array fields are assigned by reference, so both profiles then share the same array objects.
     * It returns this so calls can be chained.
     */
    public Profile merge(Profile profile)
    {
        // CPU
        if (profile.cpu_governor != null)
            cpu_governor = profile.cpu_governor;
        if (profile.cpu_max_frequency != null)
            cpu_max_frequency = profile.cpu_max_frequency;
        if (profile.cpu_min_frequency != null)
            cpu_min_frequency = profile.cpu_min_frequency;
        if (profile.cpu_online != null)
            cpu_online = profile.cpu_online;

        // Per core CPU
        if (profile.cpu_governors != null)
            cpu_governors = profile.cpu_governors;
        if (profile.cpu_max_frequencies != null)
            cpu_max_frequencies = profile.cpu_max_frequencies;
        if (profile.cpu_min_frequencies != null)
            cpu_min_frequencies = profile.cpu_min_frequencies;

        // GPU
        if (profile.gpu_configs != null)
            gpu_configs = profile.gpu_configs;

        // Voltages
        if (profile.cpu_voltages != null)
            cpu_voltages = profile.cpu_voltages;

        // Thermals
        if (profile.thermals != null)
            thermals = profile.thermals;

        if (profile.mp_config != null)
            mp_config = profile.mp_config;

        // TCP
        if (profile.tcp_congestion != null)
            tcp_congestion = profile.tcp_congestion;

        // SGamma
        if (profile.gammas != null)
             gammas = profile.gammas;

        // Entropy
        if (profile.entropy != null)
            entropy = profile.entropy;

        // SD Card
        if (profile.sd_read_cache_size != null)
            sd_read_cache_size = profile.sd_read_cache_size;
        if (profile.sd_io_scheduler != null)
            sd_io_scheduler = profile.sd_io_scheduler;

        // Memory
        if (profile.memory_autokill_limits != null)
            memory_autokill_limits = profile.memory_autokill_limits;

        // The merge order here differs from the slot order, but each field is handled
        // independently, so the order does not affect the result.
        if (profile.fsync_state != null)
            fsync_state = profile.fsync_state;
        if (profile.fast_charge_state != null)
            fast_charge_state = profile.fast_charge_state;
        if (profile.intelli_state != null)
            intelli_state = profile.intelli_state;
        if (profile.s2w_state != null)
            s2w_state = profile.s2w_state;
        if (profile.s2s_state != null)
            s2s_state = profile.s2s_state;
        if (profile.dt2w_state != null)
            dt2w_state = profile.dt2w_state;
        if (profile.blx_state != null)
            blx_state = profile.blx_state;

        // Brightness
        if (profile.brightness != null)
            brightness = profile.brightness;

        // Environment
        if (profile.wifi != null)
            wifi = profile.wifi;
        if (profile.wifi_ap != null)
            wifi_ap = profile.wifi_ap;
        if (profile.bt != null)
            bt = profile.bt;
        if (profile.bt_ap != null)
            bt_ap = profile.bt_ap;
        if (profile.bt_disco != null)
            bt_disco = profile.bt_disco;
        if (profile.adb != null)
            adb = profile.adb;
        if (profile.nfc != null)
            nfc = profile.nfc;
        if (profile.ringer != null)
            ringer = profile.ringer;
        if (profile.vibrate != null)
            vibrate = profile.vibrate;
        if (profile.adb_wifi != null)
            adb_wifi = profile.adb_wifi;
        if (profile.usb_ap != null)
            usb_ap = profile.usb_ap;
        if (profile.bg_data != null)
            bg_data = profile.bg_data;
        if (profile.mobile_data != null)
            mobile_data = profile.mobile_data;
        if (profile.auto_sync != null)
            auto_sync = profile.auto_sync;
        if (profile.loc_gps != null)
            loc_gps = profile.loc_gps;
        if (profile.airplane != null)
            airplane = profile.airplane;
        if (profile.screen_timeout != null)
            screen_timeout = profile.screen_timeout;
        if (profile.stay_awake != null)
            stay_awake = profile.stay_awake;
        if (profile.network_check != null)
            network_check = profile.network_check;
        if (profile.network_delay != null)
            network_delay = profile.network_delay;

        // Sound
        if (profile.sound != null)
            sound = profile.sound;

        return this;
    }

    /**
     * Serialises the profile into the slot layout the String constructor reads. Every slot is
     * written whether set or not, so the output always has 46 slots joined by 45 underscores. For
     * example, a profile with every field null becomes 45 underscores and nothing else.
     */
    @Override
    @NonNull
    public String toString()
    {
        StringBuilder definition = new StringBuilder();

        // CPU
        if (cpu_governor != null)
            definition.append(cpu_governor);
        // The separator is appended unconditionally so that a null field still takes up its slot
        // and later slots keep their positions. A string field that itself contained '_' would
        // shift every later slot when parsed back.
        definition.append('_');
        if (cpu_max_frequency != null)
            definition.append(cpu_max_frequency);
        definition.append('_');
        if (cpu_min_frequency != null)
            definition.append(cpu_min_frequency);
        definition.append('_');
        // Integer and String arrays are '+'-joined by PlusJoiner, which is the form the
        // constructor splits again with FormatUtils.parseIntegers or PlusJoiner.splitPlus.
        if (cpu_online != null)
            definition.append(PlusJoiner.joinIntegers(cpu_online));
        definition.append('_');

        // Per core CPU
        if (cpu_governors != null)
            definition.append(PlusJoiner.joinStrings(cpu_governors));
        definition.append('_');
        if (cpu_max_frequencies != null)
            definition.append(PlusJoiner.joinIntegers(cpu_max_frequencies));
        definition.append('_');
        if (cpu_min_frequencies != null)
            definition.append(PlusJoiner.joinIntegers(cpu_min_frequencies));
        definition.append('_');

        // GPU
        if (gpu_configs != null)
        {
            // Each GPU entry is Base64-encoded and the entries are joined with '+'. A null entry
            // leaves an empty gap between separators, so the other entries keep their positions.
            StringBuilder buffer = new StringBuilder();

            for (int i = 0, length = gpu_configs.length; i < length; i++)
            {
                if (gpu_configs[i] != null)
                    buffer.append(FileFactory.encodeBase64String(gpu_configs[i].getBytes(), 0));
                if (i < length - 1)
                    buffer.append('+');
            }

            definition.append(buffer.toString());
        }
        definition.append('_');

        // Voltages
        if (cpu_voltages != null)
        {
            // This mirrors the voltage parsing: values in a row are joined by '-' and rows by '+'.
            // For example, {{900, 925}, {950}} becomes "900-925+950".
            StringBuilder buffer = new StringBuilder();

            for (int i = 0, length = cpu_voltages.length; i < length; i++)
            {
                // A zero-length row writes nothing, which leaves an empty row between two '+'
                // separators.
                for (int j = 0, l = cpu_voltages[i].length; j < l; j++)
                {
                    buffer.append(cpu_voltages[i][j]);
                    if (j < l - 1)
                        buffer.append('-');
                }
                if (i < length - 1)
                    buffer.append('+');
            }

            definition.append(buffer.toString());
        }
        definition.append('_');

        // Thermals
        if (thermals != null)
            definition.append(thermals);
        definition.append('_');

        if (mp_config != null)
        {
            // Written as a '+'-joined list of ints, such as {1, 0, 3} becoming "1+0+3". This is
            // the form the constructor's slot-10 parsing expects.
            StringBuilder buffer = new StringBuilder();

            for (int i = 0, length = mp_config.length; i < length; i++)
            {
                buffer.append(mp_config[i]);
                if (i < length - 1)
                    buffer.append('+');
            }

            definition.append(buffer.toString());
        }
        definition.append('_');

        // TCP
        if (tcp_congestion != null)
            definition.append(tcp_congestion);
        definition.append('_');

        // SGamma
        if (gammas != null)
            definition.append(PlusJoiner.joinStrings(gammas));
        definition.append('_');

        // Entropy
        if (entropy != null)
            definition.append(PlusJoiner.joinIntegers(entropy));
        definition.append('_');

        // SD Card
        if (sd_read_cache_size != null)
            definition.append(PlusJoiner.joinIntegers(sd_read_cache_size));
        definition.append('_');
        if (sd_io_scheduler != null)
            definition.append(PlusJoiner.joinStrings(sd_io_scheduler));
        definition.append('_');

        // Memory
        if (memory_autokill_limits != null)
            definition.append(memory_autokill_limits);
        definition.append('_');

        // From here the output follows slot order rather than field declaration order.
        // intelli_state, s2s_state, dt2w_state and blx_state come last, matching the optional
        // slots the constructor reads after slot 35.
        if (fsync_state != null)
            definition.append(fsync_state);
        definition.append('_');
        if (fast_charge_state != null)
            definition.append(fast_charge_state);
        definition.append('_');
        if (s2w_state != null)
            definition.append(s2w_state);
        definition.append('_');

        // Brightness
        if (brightness != null)
            definition.append(brightness);
        definition.append('_');

        // Environment
        if (wifi != null)
            definition.append(wifi);
        definition.append('_');
        if (wifi_ap != null)
            definition.append(wifi_ap);
        definition.append('_');
        if (bt != null)
            definition.append(bt);
        definition.append('_');
        if (bt_ap != null)
            definition.append(bt_ap);
        definition.append('_');
        if (bt_disco != null)
            definition.append(bt_disco);
        definition.append('_');
        if (adb != null)
            definition.append(adb);
        definition.append('_');
        if (nfc != null)
            definition.append(nfc);
        definition.append('_');
        if (ringer != null)
            definition.append(ringer);
        definition.append('_');
        if (vibrate != null)
            definition.append(vibrate);
        definition.append('_');
        if (adb_wifi != null)
            definition.append(adb_wifi);
        definition.append('_');
        if (usb_ap != null)
            definition.append(usb_ap);
        definition.append('_');
        if (bg_data != null)
            definition.append(bg_data);
        definition.append('_');
        if (mobile_data != null)
            definition.append(mobile_data);
        definition.append('_');
        if (auto_sync != null)
            definition.append(auto_sync);
        definition.append('_');
        if (loc_gps != null)
            definition.append(loc_gps);
        definition.append('_');
        // airplane and network_check are slots 36 and 37, the first of the optional slots that the
        // constructor reads only when the definition is long enough.
        if (airplane != null)
            definition.append(airplane);
        definition.append('_');
        if (network_check != null)
            definition.append(network_check);
        definition.append('_');
        // screen_timeout and stay_awake are slots 38 and 39. toString always writes both, which
        // meets the constructor's rule that they are read only as a pair.
        if (screen_timeout != null)
            definition.append(screen_timeout);
        definition.append('_');
        if (stay_awake != null)
            definition.append(stay_awake);
        definition.append('_');
        if (blx_state != null)
            definition.append(blx_state);
        definition.append('_');
        if (dt2w_state != null)
            definition.append(dt2w_state);
        definition.append('_');
        // sound is slot 42, '+'-joined like the other String arrays and split again with
        // PlusJoiner.splitPlus.
        if (sound != null)
            definition.append(PlusJoiner.joinStrings(sound));
        definition.append('_');
        if (intelli_state != null)
            definition.append(intelli_state);
        definition.append('_');
        if (s2s_state != null)
            definition.append(s2s_state);
        definition.append('_');
        // network_delay is the last slot, 45, so no separator follows it. The definition therefore
        // ends with this value, or with an underscore when it is null.
        if (network_delay != null)
            definition.append(network_delay);

        return definition.toString();
    }
}
