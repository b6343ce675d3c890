// Machine capacities, as IlogSnapshotDataProvider feeds them.
int nbMachines = ...;
range Machines = 1..nbMachines;
float capacity[Machines] = ...;
float rate = ...;
float cost[Machines][Machines] = ...;

dvar float+ production[m in Machines] in 0..capacity[m];

maximize sum(m in Machines) production[m];
