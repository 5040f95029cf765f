// The binary grammar feeds the mirror transducer, which feeds the infix algebra.
node 100 80 binary.txt
node 100 220 mirror.txt
node 100 360 infix.txt
node 350 80 pairs.txt
edge 1 2
edge 2 3
